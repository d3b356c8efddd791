/*
 * Binds a list of Video items to grid_item rows in a RecyclerView. Each row shows the title and a
 * Picasso-loaded thumbnail, and a tap on the whole row goes to GridActivity.handleItemClick.
 */
package bravatec.veed.presentation.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import bravatec.veed.R;
import bravatec.veed.datamodel.Video;

import java.util.List;

/**
 * Adapter for main list
 * 
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.VideoHolder> {
	private List<Video> mVideoList;
	/**
	 * Must be a GridActivity, since clicks cast it to one.
	 */
	private final Context mContext;

	public GridAdapter(Context context, List<Video> videos) {
		mContext = context;
		mVideoList = videos;
	}

	@Override
	public int getItemCount() {
		// A null list shows zero rows instead of failing.
		return mVideoList != null ? mVideoList.size() : 0;
	}

	@Override
	public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.grid_item, parent, false);
		return new VideoHolder(v);
	}

	@Override
	public void onBindViewHolder(VideoHolder holder, int position) {
		final Video item = mVideoList.get(position);
		holder.title.setText(item.getTitle());
		Picasso.with(mContext).load(item.getThumbnail()).into(holder.image);
		// A new listener is set on each bind, so a recycled holder always points at its current
		// item.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((GridActivity) mContext).handleItemClick(item);
			}
		});
	}

	protected static class VideoHolder extends RecyclerView.ViewHolder {
		public View layout;
		public ImageView image;
		public TextView title;

		public VideoHolder(View itemView) {
			super(itemView);
			// layout is the whole row view, so the click target covers both image and title.
			layout = itemView;
			image = itemView.findViewById(R.id.list_item_preview);
			title = itemView.findViewById(R.id.list_item_title);
		}

	}

}

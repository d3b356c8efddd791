/*
 * Mutable holder with no logic of its own, filled once per list entry by the REST client's videos
 * call; with that client's JSON mapping, renaming a field such as _id stops it being filled.
 */
package bravatec.veed.datamodel;

/**
 * A video of the list, as the API sends it.
 */
public class Video {
	private String _id;

	private String title;

	private String url;

	private String thumbnail;

	public String get_Id() {
		return _id;
	}

	public void set_Id(String _id) {
		this._id = _id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}

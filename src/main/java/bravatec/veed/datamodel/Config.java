/*
 * Holds the remote display settings that GridActivity reads for the menu, splash, exit and list
 * ads, the rating prompt and a promoted app entry. The field initializers are the defaults. A
 * failed config request uses a plain new Config(), so every switch is on, the rating prompt waits
 * for 3 views and no promoted item appears.
 */
package bravatec.veed.datamodel;

public class Config {
	private boolean showMenu = true;

	private boolean showExitAd = true;

	private boolean showSplashAd = true;

	private boolean showListAd = true;

	private boolean showAppirater = true;

	/**
	 * Compared for equality with GridActivity's click counter, so the rating prompt can only come
	 * at exactly this count, e.g. the third video with the default 3.
	 */
	private int appiraterViews = 3;

	private int listAdViews = 1;

	/**
	 * A non-null promotedAppLink alone adds the promoted entry at the top of the list; name and
	 * thumbnail are copied even when null.
	 */
	private String promotedAppName = null;

	private String promotedAppThumb = null;

	private String promotedAppLink = null;

	public int getAppiraterViews() {
		return appiraterViews;
	}

	public void setAppiraterViews(int appiraterViews) {
		this.appiraterViews = appiraterViews;
	}

	public int getListAdViews() {
		return listAdViews;
	}

	public void setListAdViews(int listAdViews) {
		this.listAdViews = listAdViews;
	}

	public String getPromotedAppLink() {
		return promotedAppLink;
	}

	public void setPromotedAppLink(String promotedAppLink) {
		this.promotedAppLink = promotedAppLink;
	}

	public String getPromotedAppName() {
		return promotedAppName;
	}

	public void setPromotedAppName(String promotedAppName) {
		this.promotedAppName = promotedAppName;
	}

	public String getPromotedAppThumb() {
		return promotedAppThumb;
	}

	public void setPromotedAppThumb(String promotedAppThumb) {
		this.promotedAppThumb = promotedAppThumb;
	}

	public boolean isShowAppirater() {
		return showAppirater;
	}

	public void setShowAppirater(boolean showAppirater) {
		this.showAppirater = showAppirater;
	}

	public boolean isShowExitAd() {
		return showExitAd;
	}

	public void setShowExitAd(boolean showExitAd) {
		this.showExitAd = showExitAd;
	}

	public boolean isShowListAd() {
		return showListAd;
	}

	public void setShowListAd(boolean showListAd) {
		this.showListAd = showListAd;
	}

	public boolean isShowMenu() {
		return showMenu;
	}

	public void setShowMenu(boolean showMenu) {
		this.showMenu = showMenu;
	}

	public boolean isShowSplashAd() {
		return showSplashAd;
	}

	public void setShowSplashAd(boolean showSplashAd) {
		this.showSplashAd = showSplashAd;
	}

}

/*
 * One cleaning-list row: an app icon and label, set at construction and read by the list adapter.
 */
package layout;

import android.graphics.drawable.Drawable;

public class iscleaning_list_item {
	Drawable img;
	String txt ;
	public iscleaning_list_item(Drawable img, String txt) {
		super();
		this.img = img;
		this.txt = txt;
	}
	public Drawable getImg() {
		return img;
	}
	public String getTxt() {
		return txt;
	}

}

// Stand-in for the image loading library (not the real library): puts a drawable id or an image
// Uri into an ImageView at once.
package com.b.a;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class f_2 {
	private final Object source;

	private f_2(Object source) {
		this.source = source;
	}

	public static f_2 a(Context context) {
		return new f_2(null);
	}

	public f_2 a(Object source) {
		return new f_2(source);
	}

	public void a(ImageView view) {
		if (source instanceof Integer)
			view.setImageResource((Integer) source);
		else if (source instanceof Uri)
			view.setImageURI((Uri) source);
	}
}

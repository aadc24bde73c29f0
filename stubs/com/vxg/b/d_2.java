// Stand-in for com.vxg.b.d_2, the resources of the cloud service's library (its R, obfuscated:
// com.vxg.b.d in the binaries; not served by any registry). A library's resources are merged into
// the app's, so its drawable has the id the app's R gives it.
package com.vxg.b;

import veg.network.mediaplayer.library.R;

public class d_2 {

	public static final class a_2 {
		public static final int blue = R.drawable.blue;
	}
}

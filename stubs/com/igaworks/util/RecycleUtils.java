package com.igaworks.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/** Stand-in for the IGAWorks SDK's view recycler: drops the images and children of a view tree. */
public class RecycleUtils {

	public static void recursiveRecycle(View root) {
		if (root == null) return;
		root.setBackgroundDrawable(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) recursiveRecycle(group.getChildAt(i));
			if (!(root instanceof AdapterView)) group.removeAllViews();
		}
		if (root instanceof ImageView) ((ImageView) root).setImageDrawable(null);
	}
}

/*
 * A pager adapter that adds nothing to Adapter.
 */
package com.dranebex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** The main screen's pager adapter: the same as Adapter. */
public class YaoAdapter extends Adapter {

	public YaoAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}
}

/*
 * Lazily creates one fragment of the given class and toggles its visibility inside
 * main_content_frame. Each call takes a caller-supplied transaction and commits it, so a fresh
 * transaction is needed per call.
 */
package cn.sz8.android.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import cn.sz8.android.R;

/**
 * 主界面内容区的一个页面：第一次显示时按类创建，加到内容区，之后显示或隐藏；需要刷新时重建它的视图
 */
public class FragmentHolder<T extends Fragment> {
	private FragmentActivity activity;
	private String tag;
	private Class<T> clazz;
	private T fragment;

	public FragmentHolder(FragmentActivity activity, String tag, Class<T> clazz) {
		this.activity = activity;
		this.tag = tag;
		this.clazz = clazz;
	}

	public void show(boolean isNeedRefresh, FragmentTransaction transaction) {
		if (fragment == null) {
			// Created only on the first show; later calls reuse this instance.
			fragment = (T) Fragment.instantiate(activity, clazz.getName());
			transaction.add(R.id.main_content_frame, fragment, tag);
		} else if (isNeedRefresh) {
			// Detaching then attaching in one transaction rebuilds the fragment's view without
			// removing the fragment.
			transaction.detach(fragment).attach(fragment);
		}
		transaction.show(fragment).commit();
	}

	public void hide(FragmentTransaction transaction) {
		if (fragment != null) {
			transaction.hide(fragment);
		}
		// Commits even when there is nothing to hide, so the given transaction is always used up.
		transaction.commit();
	}
}

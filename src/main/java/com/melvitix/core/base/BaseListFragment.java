package com.melvitix.core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A fragment that hosts a stack of BaseFragments in its own container: its children start,
 * finish and go back to each other through it (BaseFragment.startFragment and friends).
 */
public class BaseListFragment extends Fragment {

	private FrameLayout container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		container = new FrameLayout(inflater.getContext());
		container.setId(View.generateViewId());
		return container;
	}

	/** Shows the fragment on top; with isBack, finishFragment returns to the current one. */
	public void startFragment(BaseFragment fragment, boolean isBack) {
		String tag = fragment.getClass().getName() + "@" + System.identityHashCode(fragment);
		androidx.fragment.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction()
				.replace(container.getId(), fragment, tag);
		if (isBack) {
			ft.addToBackStack(tag);
		}
		ft.commit();
	}

	/** Returns to the fragment below the top one; with none, closes the screen. */
	public void finishFragment() {
		FragmentManager fm = getChildFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/** Returns to the given fragment, dropping those above it. */
	public void backToFragment(BaseFragment fragment) {
		FragmentManager fm = getChildFragmentManager();
		String tag = fragment.getTag();
		for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
			if (fm.getBackStackEntryAt(i).getName().equals(tag)) {
				fm.popBackStack(tag, 0);
				return;
			}
		}
		// the first fragment is on no back stack entry: drop them all
		if (fm.getBackStackEntryCount() > 0 && fm.findFragmentByTag(tag) != null) {
			fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
}

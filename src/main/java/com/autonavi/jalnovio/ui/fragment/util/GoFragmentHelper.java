/*
 * Static helpers that move between support-library fragments in one container: replace or add a
 * fragment, pop the back stack to a named entry, or go back one step. Back-stack entries are named
 * with the caller's fromFragmentTAG, and a null tag means the transaction is not added to the back
 * stack. Commits go through commitTransaction, which uses commitAllowingStateLoss. When nothing is
 * left to pop, goBackFragment injects a system back key instead.
 */
package com.autonavi.jalnovio.ui.fragment.util;

import android.app.Instrumentation;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 跳转Fragment的帮助类
 */
public class GoFragmentHelper
{
	private static final Logger logger = LoggerFactory.getLogger("GoFragmentHelper");

	/**
	 * 跳转Fragment
	 *
	 * @param activity          Transaction所在的Activity
	 * @param layoutId          Fragment视图的layout id
	 * @param goFragment        要跳转到的Fragment
	 * @param fragmentTAG       要跳转到的Fragment的静态TAG
	 * @param fromFragmentTAG   从那个Fragment跳转而来的
	 */
	public static void goFragment(FragmentActivity activity,
			int layoutId, Fragment goFragment, String fragmentTAG,
			String fromFragmentTAG) {
		// Uses the activity's support FragmentManager and delegates to the manager overload.
		FragmentManager fm = activity.getSupportFragmentManager();
		goFragment(fm, layoutId, goFragment, fragmentTAG, fromFragmentTAG);
	}

	/**
	 * 跳转Fragment
	 *
	 * @param fragmentManager   执行Transaction的FragmentManager
	 * @param layoutId          Fragment视图的layout id
	 * @param goFragment        要跳转到的Fragment
	 * @param fragmentTAG       要跳转到的Fragment的静态TAG
	 * @param fromFragmentTAG   从那个Fragment跳转而来的Fragment
	 */
	public static void goFragment(FragmentManager fragmentManager,
			int layoutId, Fragment goFragment, String fragmentTAG,
			String fromFragmentTAG) {
		// A null manager makes the call a no-op.
		if (null != fragmentManager) {
			FragmentTransaction ft = fragmentManager
					.beginTransaction();
			// With a null from tag the replace is not recorded, so pressing back cannot return to
			// the replaced fragment.
			if (null == fromFragmentTAG) {
				ft.replace(layoutId, goFragment, fragmentTAG);
			} else {
				ft.replace(layoutId, goFragment, fragmentTAG).addToBackStack(
						fromFragmentTAG);
			}
			commitTransaction(ft);
		}
	}

	public static void addFragment(FragmentManager fragmentManager,
			int layoutId, Fragment goFragment, String fragmentTAG,
			String fromFragmentTAG) {
		// Unlike replace, add keeps fragments already in the container and places the new one on
		// top of them.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (null == fromFragmentTAG) {
			ft.add(layoutId, goFragment, fragmentTAG);
		} else {
			ft.add(layoutId, goFragment, fragmentTAG).addToBackStack(
					fromFragmentTAG);
		}
		commitTransaction(ft);
	}

	/**
	 * 根据Tag值，从栈中查询指定Fragment并返回
	 *
	 * @param fragmentManager
	 *            执行Transaction的FragmentManager
	 * @param goFragmentTAG
	 *            要跳转到的Fragment的静态TAG
	 * @param fromFagmentTAG
	 *            出栈方式：2为连同目标Fragment一起出栈，3为出栈到目标Fragment为止
	 */
	public static void backFragmentByBackStack(
			FragmentManager fragmentManager, String goFragmentTAG,
			int fromFagmentTAG) {
		if (null != fragmentManager) {
			// Scans entries from the bottom of the stack and stops at the first whose name equals
			// goFragmentTAG.
			int cas = fragmentManager.getBackStackEntryCount();
			if (0 < cas) {
				boolean isHaveSearchPage = false;
				for (int i = 0; i < cas; i++) {
					String tempTag = fragmentManager.getBackStackEntryAt(i)
							.getName();
					if (tempTag.equals(goFragmentTAG)) {
						isHaveSearchPage = true;
						break;
					}
				}
				// A missing target, or an empty stack below, falls back to a single step back
				// through goBackFragment.
				if (!isHaveSearchPage) {// 当栈中的fragment不存在目标fragment时
					goBackFragment(fragmentManager);
				} else {
					// With stack A, B, C and target B, type 2 leaves A and type 3 leaves A, B; any
					// other type does nothing when the target is found.
					if (fromFagmentTAG == 2) {// 执行pop操作
						fragmentManager.popBackStack(goFragmentTAG,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
					} else if (fromFagmentTAG == 3) {
						fragmentManager.popBackStack(goFragmentTAG, 0);
					}
				}
			} else {
				goBackFragment(fragmentManager);
			}
		}
	}

	/**
	 * 退出当前Fragment
	 *
	 * @param fragmentManager
	 */
	public static void goBackFragment(FragmentManager fragmentManager) {
		// More than one entry pops at once; with one or none a back key is simulated instead, on a
		// new thread because Instrumentation's synchronous key sending cannot run on the main
		// thread. Failures there are swallowed.
		if (null != fragmentManager && fragmentManager.getBackStackEntryCount() > 1) {
			fragmentManager.popBackStackImmediate();
		} else {
			// 栈中已无可返回的Fragment时，模拟返回键
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Instrumentation instrumentation = new Instrumentation();
						instrumentation
								.sendKeyDownUpSync(android.view.KeyEvent.KEYCODE_BACK);
					} catch (Exception e) {
					}
				}
			}).start();
		}
	}

	/**
	 * 跳转Fragment
	 *
	 * @param fragmentManager   执行Transaction的FragmentManager
	 * @param layoutId          Fragment视图的layout id
	 * @param goFragment        要跳转到的Fragment
	 * @param fragmentTAG       要跳转到的Fragment的静态TAG
	 * @param fromFragmentTAG   从那个Fragment跳转而来的Fragment静态TAG。
	 *                          用于查询栈中不存在此TAG情况下，需跳转上一个的公共参数。若为清空栈之后跳转，则传null。
	 * @param popType           出栈方式：2为连同该TAG一起出栈，3为出栈到该TAG为止
	 */
	public static void goFragment(FragmentManager fragmentManager,
			int layoutId, Fragment goFragment, String fragmentTAG,
			String fromFragmentTAG, int popType) {
		if (null != fragmentManager) {
			FragmentTransaction ft = fragmentManager
					.beginTransaction();
			// Type 2 pops the named entry inclusively and logs any exception; type 3 pops down to
			// it. The pop is queued before the replace is committed, so it runs first.
			if (popType == 2) {// 执行pop操作
				try {
					fragmentManager.popBackStack(fromFragmentTAG,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				} catch (Exception e) {
					logger.debug("IllegalStateException has happended at FragmentManager.popBackStack()");
				}
			} else if (popType == 3) {
				fragmentManager.popBackStack(fromFragmentTAG, 0);
			}

			if (null == fromFragmentTAG) {
				ft.replace(layoutId, goFragment, fragmentTAG);
			} else {
				// The new entry is named with fromFragmentTAG, which later lets
				// backFragmentByBackStack or a popType call find it by name.
				ft.replace(layoutId, goFragment, fragmentTAG).addToBackStack(
						fromFragmentTAG);
			}
			commitTransaction(ft);
		}
	}

	/**
	 * @param ft 防止FragmentTransaction为空时抛异常
	 */
	private static void commitTransaction(FragmentTransaction ft) {
		if (null != ft) {
			// Allowing state loss keeps a commit after the activity saved its state from throwing,
			// but that transaction may be missing if the state is restored.
			ft.commitAllowingStateLoss();
		}
	}

}

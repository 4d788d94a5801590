package vn.com.mimenix.projectbase.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton helper that edits private state of the support FragmentManager through reflection.
 * Every field and method name used below must match a member declared in the library classes.
 */
public class FragmentUtil {

	private static FragmentUtil instance;

	private FragmentUtil() {

	}

	/**
	 * The second null check runs inside the class lock, so two callers racing past the first check
	 * cannot both build an instance.
	 */
	public static FragmentUtil getInstant() {
		if (instance == null) {
			synchronized (FragmentUtil.class) {
				if (instance == null) {
					instance = new FragmentUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Removes the back stack record at index. mBackStack is read without a null check, so fm must
	 * hold a back stack list.
	 */
	@SuppressWarnings("unchecked")
	public void removeBackStackEntry(int index, FragmentManager fm) {
		ArrayList<BackStackEntry> mBackStack = (ArrayList<BackStackEntry>) getFieldValue(
				null, fm, "mBackStack");

		// With a single record, or when index is the top record, a plain popBackStack is used.
		// Any lower record has a next record to take over its remove ops below.
		if (mBackStack.size() - 1 <= 0 || mBackStack.size() - 1 == index) {
			Log.i("FragmentUtil", "Invoked popBackStack on manager");
			fm.popBackStack();
			return;
		}

		// Indexes outside 0..size-1 are logged and ignored.
		if (mBackStack.size() <= index || index < 0) {
			Log.i("FragmentUtil", "Fragment index invalid: " + index);
			return;
		}
		synchronized (fm) {
			List<Fragment> frags = fm.getFragments();

			if (index < 0 || index >= frags.size() || frags.get(index) == null)
				Log.d("FragmentUtil", "Index " + index + " not valid");
			else {
				// cycle through all existing backstack entries and update
				// their stored indexes that exceed the index that we are
				// popping
				int backStackLen = mBackStack.size();
				// Shifts the stored mIndex of the fragment and record at each position from index
				// on down by one. Removing index 2 of 5 sets positions 2, 3, 4 to 1, 2, 3.
				// frags.get(i) runs up to backStackLen-1, so frags must be at least as long as the
				// back stack.
				for (int i = index; i < backStackLen; i++) {
					Log.i("FragmentUtil", "Reseting mIndex of " + i + " to "
							+ (i - 1));
					Fragment f = frags.get(i);
					BackStackEntry bse = mBackStack.get(i);
					if (f != null) {
						setFieldValue(Fragment.class, frags.get(i), "mIndex",
								(i - 1));

						if (bse != null)
							setFieldValue(null, mBackStack.get(i), "mIndex",
									(i - 1));
						else
							Log.d("FragmentUtil", "BackStackEntry for index "
									+ i + " is null");
					} else
						Log.d("FragmentUtil", "Fragment for index " + i
								+ " is null");
				}

				// remove the index from the backstack entries
				BackStackEntry entry = mBackStack.remove(index);
				// synchronize the "removed" FragmentTransaction operations
				// with next backstack
				List<Object> removed = (List<Object>) getFieldValue(null, entry, "mOps");
				// index is below the last position here, so after the remove mBackStack.get(index)
				// is the former next record. Its remove ops (a committed replace keeps them, cmd
				// OP_REMOVE = 3) give way to the removed record's, so popping it restores those.
				List<Object> nextOps = (List<Object>) getFieldValue(null, mBackStack.get(index), "mOps");
				for (int i = nextOps.size() - 1; i >= 0; i--)
					if ((Integer) getFieldValue(null, nextOps.get(i), "cmd") == 3)
						nextOps.remove(i);
				for (int i = removed.size() - 1; i >= 0; i--)
					if ((Integer) getFieldValue(null, removed.get(i), "cmd") == 3)
						nextOps.add(0, removed.get(i));
				Log.i("FragmentUtil",
						"Fragments 'removed' list set to next backstack record");

				// remove the fragment from the manager
				Fragment f = frags.get(index);
				// Any exception from a reflective call ends the sequence at that step. It is
				// printed, not rethrown.
				try {
					Method performDestroyMethod = Fragment.class
							.getDeclaredMethod("performDestroy");
					performDestroyMethod.setAccessible(true);
					performDestroyMethod.invoke(f);
					Log.i("FragmentUtil", "Invoked performDestory on fragment");

					// instead of removing the fragment from the active list,
					// move it to the back of the list
					final List<Integer> mAvailBackStackIndices = (List<Integer>) getFieldValue(
							fm.getClass(), fm, "mAvailBackStackIndices");
					final List<BackStackEntry> mBackStackIndices = (List<BackStackEntry>) getFieldValue(
							fm.getClass(), fm, "mBackStackIndices");

					// nextSlot defaults to the last slot of mBackStackIndices. When freed indices
					// exist, it is the smaller of that and one below the last freed index: 6 slots
					// with last free index 3 gives min(5, 2) = 2.
					int nextSlot = mBackStackIndices.size() - 1;

					if (mAvailBackStackIndices != null
							&& mAvailBackStackIndices.size() > 0) {
						int availBackStackIndex = mAvailBackStackIndices
								.get(mAvailBackStackIndices.size() - 1);

						nextSlot = Math.min(mBackStackIndices.size() - 1,
								availBackStackIndex - 1);

					} else if (mBackStackIndices.size() < frags.size()) {
						nextSlot = mBackStackIndices.size() - 1;
					}

					// After the remove, nextSlot must lie within 0..frags.size() or add throws.
					frags.remove(index);
					frags.add(nextSlot, f);
					setFieldValue(Fragment.class, f, "mIndex", nextSlot);
					Log.i("FragmentUtil", "Moved the fragment to the back of the list");

					f.onDetach();

					// move the backstack entry to the same slot of
					// mBackStackIndices
					mBackStackIndices.remove(index);
					// The record goes to the same slot as the fragment, so the two lists stay
					// aligned.
					mBackStackIndices.add(nextSlot, entry);
					Log.i("FragmentUtil", "Moved the backstack record to the back of the list");

					// free backstack index
					Method freeBackStackIndexMethod = fm.getClass()
							.getDeclaredMethod("freeBackStackIndex", int.class);
					freeBackStackIndexMethod.setAccessible(true);
					// Frees the slot just filled, nextSlot.
					freeBackStackIndexMethod.invoke(fm, nextSlot);
					Log.i("FragmentUtil", "Freed backstack index");

					// set mAdded to true
					setFieldValue(Fragment.class, f, "mAdded", true);

					Method detachFragmentMethod = fm.getClass()
							.getDeclaredMethod("detachFragment", Fragment.class);
					detachFragmentMethod.invoke(fm, f);
					Log.i("FragmentUtil", "Fragment detached");

					// make the fragment inactive
					Method makeInactiveMethod = fm.getClass()
							.getDeclaredMethod("makeInactive", Fragment.class);
					makeInactiveMethod.setAccessible(true);
					makeInactiveMethod.invoke(fm, f);
					Log.i("FragmentUtil", "Fragment made inactive");
					// Drops the host and manager references once the fragment is inactive.
					setFieldValue(Fragment.class, f, "mHost", null);
					setFieldValue(Fragment.class, f, "mFragmentManager", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Removes the first back stack record whose name equals newFragmentTag, using the record's own
	 * mIndex rather than loop position i. A single record is removed at index 0, which pops. A
	 * record with a null name throws here; the catch prints it and the search stops.
	 */
	public void performRemoveFragment(String newFragmentTag, FragmentManager fm) {
		try {
			@SuppressWarnings("unchecked")
			ArrayList<BackStackEntry> mBackStack = (ArrayList<BackStackEntry>) getFieldValue(
					null, fm, "mBackStack");
			if (mBackStack != null && mBackStack.size() > 1) {

				int size = mBackStack.size();
				for (int i = 0; mBackStack != null && i < size; i++) {
					BackStackEntry entry = mBackStack.get(i);
					Log.i(entry.getName(), newFragmentTag);
					if (entry.getName().equals(newFragmentTag)) {
						int index = (Integer) getFieldValue(null, entry,
								"mIndex");
						removeBackStackEntry(index, fm);
						Log.d("FragmentUtil", "remove " + index);
						Log.d("FragmentUtil", mBackStack.size()
								+ " records left in the back stack");
						// Only the first match is removed.
						break;
					}
				}

			} else if (mBackStack != null && mBackStack.size() != 0) {
				removeBackStackEntry(0, fm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ///////////////////////////////////////////REFLECTION
	// UTILS////////////////////////////
	/**
	 * Method provided the implementation to set field value using java
	 * reflection.
	 */
	private void setFieldValue(Class<?> clazz, Object obj, String fieldName,
			Object value) {
		// A null clazz means the object's runtime class. getDeclaredField does not see inherited
		// fields, so callers pass Fragment.class for fields declared there.
		if (clazz == null) {
			clazz = obj.getClass();
		}
		try {
			Field f = clazz.getDeclaredField(fieldName);
			f.setAccessible(true);
			f.set(obj, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method provided the implementation to get field value using java
	 * reflection.
	 */
	private Object getFieldValue(Class<?> clazz, Object obj, String fieldName) {
		Object object = null;
		// A null obj yields null, so a chained read through a missing object returns null instead
		// of throwing.
		if (obj == null)
			return object;
		if (clazz == null) {
			clazz = obj.getClass();
		}
		try {
			Field f = clazz.getDeclaredField(fieldName);
			f.setAccessible(true);
			object = f.get(obj);
		} catch (Exception e) {
			// A missing field or denied access is printed and null is returned.
			e.printStackTrace();
		}
		return object;
	}
}

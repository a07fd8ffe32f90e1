/*
 * Reuses the category list screen exactly as AbsCategoryListFragment defines it.
 */
package com.cylatra.liferange.fragment.category;

public class FirstFragment extends AbsCategoryListFragment {
}

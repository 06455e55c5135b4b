/*
 * Empty Fragment subclass; it adds no behaviour to Fragment.
 */
package com.welnedor.common.component;

import androidx.fragment.app.Fragment;

public class BasicFragment extends Fragment {
}

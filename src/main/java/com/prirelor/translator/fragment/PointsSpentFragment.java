package com.prirelor.translator.fragment;

import com.prirelor.translator.fragment.common.BaseFragment;

/**
 * Title:CustomerPointsSpent
 */
public class PointsSpentFragment extends BaseFragment {
}

package com.norvefen.app.hlmt360.Utils.expandable.model;

import java.util.List;

/**
 * A group of the expandable list: its children and whether it starts expanded.
 */
public interface TreeNode<C> {

    List<C> getChildList();

    boolean isInitiallyExpanded();
}

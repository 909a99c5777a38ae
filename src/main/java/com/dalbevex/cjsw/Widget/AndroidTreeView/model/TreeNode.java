/*
 * Models a tree of values for AndroidTreeView and links each node to the holder that builds its
 * row. addChild detaches a child from any former parent first, and deleteChild clears the parent
 * link, so a node has at most one parent at a time. A holder is attached with setViewHolder, which
 * also points the holder back at its node. Only after that can the holder's getView build the row
 * and the hidden container meant for the children's rows.
 */
package com.dalbevex.cjsw.Widget.AndroidTreeView.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalbevex.cjsw.Widget.AndroidTreeView.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree shown by AndroidTreeView: a value, its children in order, whether it is
 * expanded, and the holder that makes its row view. The root (TreeNode.root()) is not shown; its
 * children are the top rows.
 */
public class TreeNode {

    private TreeNode mParent;
    /**
     * getChildren returns this list itself, so changes made through it skip the parent bookkeeping
     * that addChild and deleteChild keep.
     */
    private final List<TreeNode> mChildren = new ArrayList<>();
    private final Object mValue;
    /**
     * Only a flag; setting it changes no view by itself.
     */
    private boolean mExpanded;
    private BaseNodeViewHolder mViewHolder;

    public TreeNode(Object value) {
        this.mValue = value;
    }

    public static TreeNode root() {
        return new TreeNode(null);
    }

    /**
     * Appends child as the last child of this node and returns this node.
     */
    public TreeNode addChild(TreeNode child) {
        // Detaching first stops the old parent from still listing the child. Adding a node again
        // to its own parent moves it to the end.
        if (child.mParent != null) {
            child.mParent.deleteChild(child);
        }
        child.mParent = this;
        mChildren.add(child);
        return this;
    }

    /**
     * Removes child; returns its former index, or -1 when it was not a child of this node.
     */
    public int deleteChild(TreeNode child) {
        // TreeNode does not override equals, so indexOf matches only this very instance.
        int index = mChildren.indexOf(child);
        if (index >= 0) {
            mChildren.remove(index);
            // The parent link is cleared only when the child was found here, so a child of another
            // node keeps its link.
            child.mParent = null;
        }
        return index;
    }

    public List<TreeNode> getChildren() {
        return mChildren;
    }

    public TreeNode getParent() {
        return mParent;
    }

    public boolean isRoot() {
        // True for any node without a parent, including one made by the constructor and not yet
        // added, not only one from root().
        return mParent == null;
    }

    public boolean isLeaf() {
        return mChildren.isEmpty();
    }

    /**
     * 0 for the children of the root, 1 for theirs, and so on; -1 for the root itself.
     */
    public int getLevel() {
        // Starts at -1 and adds one per ancestor, so a child of the root has one ancestor and gets
        // 0, and its child has two and gets 1.
        int level = -1;
        for (TreeNode node = mParent; node != null; node = node.mParent) {
            level++;
        }
        return level;
    }

    public Object getValue() {
        return mValue;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public TreeNode setExpanded(boolean expanded) {
        this.mExpanded = expanded;
        return this;
    }

    public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
        this.mViewHolder = viewHolder;
        if (viewHolder != null) {
            // This back link is what getView reads. Without it mNode is null there and building
            // the row fails.
            viewHolder.mNode = this;
        }
        return this;
    }

    public BaseNodeViewHolder getViewHolder() {
        return mViewHolder;
    }

    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    /**
     * Makes the row of one node (createNodeView) and keeps it together with the container that
     * holds the rows of the node's children.
     */
    public static abstract class BaseNodeViewHolder<E> {
        protected Context context;
        protected AndroidTreeView tView;
        protected TreeNode mNode;
        private View mView;
        private View mNodeView;
        private LinearLayout mChildrenContainer;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        /**
         * The node's row followed by its (initially hidden) children container; made once.
         */
        @SuppressWarnings("unchecked")
        public View getView() {
            // The view is built once and cached, so later calls return the same view and
            // createNodeView runs at most once per holder.
            if (mView == null) {
                LinearLayout wrapper = new LinearLayout(context);
                wrapper.setOrientation(LinearLayout.VERTICAL);
                // The cast is unchecked because of erasure, so a value of the wrong type fails
                // with ClassCastException inside createNodeView, not here.
                mNodeView = createNodeView(mNode, (E) mNode.getValue());
                wrapper.addView(mNodeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mChildrenContainer = new LinearLayout(context);
                mChildrenContainer.setOrientation(LinearLayout.VERTICAL);
                // The container starts GONE, so a new row shows collapsed even if the node's
                // expanded flag is already true.
                mChildrenContainer.setVisibility(View.GONE);
                wrapper.addView(mChildrenContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mView = wrapper;
            }
            return mView;
        }

        /**
         * The row made by createNodeView, or null before getView.
         */
        public View getNodeView() {
            return mNodeView;
        }

        public ViewGroup getNodeItemsView() {
            // getView runs first so the container exists; otherwise it would still be null before
            // the first build.
            getView();
            return mChildrenContainer;
        }

        public boolean isInitialized() {
            return mView != null;
        }

        public void setTreeViev(AndroidTreeView treeView) {
            this.tView = treeView;
        }

        public AndroidTreeView getTreeView() {
            return tView;
        }

        /**
         * Subclasses build only the node's own row here. The wrapper and children container around
         * it come from getView.
         */
        public abstract View createNodeView(TreeNode node, E value);

        /**
         * Called when the node is expanded (true) or collapsed (false).
         */
        public void toggle(boolean active) {
        }
    }
}

/*
 * Builds and maintains the on-screen rows for a TreeNode hierarchy inside one ScrollView that is
 * created lazily by getView. expandNode rebuilds a container's rows from the node's current
 * children, and it recurses into children that are still marked expanded. collapseNode only hides
 * a node's child container. getViewHolder gives each node a holder, creating one from the default
 * holder class when needed, and attaches a click handler that reports the tap and then calls
 * toggleNode.
 */
package com.dalbevex.cjsw.Widget.AndroidTreeView.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalbevex.cjsw.Widget.AndroidTreeView.model.TreeNode;

import java.lang.reflect.Constructor;

/**
 * Shows the children of a root TreeNode as rows in a vertical scroll view. A tap on a row reports
 * the node to the click listener and then expands or collapses it; expanding a node (re)builds
 * the rows of its current children, so children added later appear on the next expandNode.
 */
public class AndroidTreeView {

    private final Context mContext;
    private final TreeNode mRoot;
    /**
     * When true, expandNode fades in the child container of a non-leaf node over 200 ms.
     */
    private boolean mUseDefaultAnimation;
    /**
     * Must be set before any node without its own holder is shown; otherwise getViewHolder throws
     * a RuntimeException.
     */
    private Class<? extends TreeNode.BaseNodeViewHolder> defaultViewHolderClass;
    private TreeNode.TreeNodeClickListener nodeClickListener;
    private LinearLayout mRootContainer;
    private ScrollView mView;

    public AndroidTreeView(Context context, TreeNode root) {
        this.mContext = context;
        this.mRoot = root;
    }

    public void setDefaultAnimation(boolean defaultAnimation) {
        this.mUseDefaultAnimation = defaultAnimation;
    }

    /**
     * Holder made (through its (Context) constructor) for nodes that were given none.
     */
    public void setDefaultViewHolder(Class<? extends TreeNode.BaseNodeViewHolder> viewHolder) {
        this.defaultViewHolderClass = viewHolder;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        this.nodeClickListener = listener;
    }

    /**
     * Creates the scroll view and the vertical root container on the first call only, then shows
     * the root's children; later calls return the same view.
     */
    public View getView() {
        if (mView == null) {
            mView = new ScrollView(mContext);
            mRootContainer = new LinearLayout(mContext);
            mRootContainer.setOrientation(LinearLayout.VERTICAL);
            mView.addView(mRootContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The root has no row of its own, so expanding it fills mRootContainer directly with
            // the first level of rows.
            expandNode(mRoot);
        }
        return mView;
    }

    public void expandNode(TreeNode node) {
        // Ensures mRootContainer exists, so expandNode can be called before getView.
        getView();
        node.setExpanded(true);
        // The root's rows go in the shared root container; any other node's rows go in its
        // holder's getNodeItemsView.
        ViewGroup container = node == mRoot ? mRootContainer : getViewHolder(node).getNodeItemsView();
        // Clears old rows so that re-expanding rebuilds from the current children without
        // duplicates.
        container.removeAllViews();
        for (TreeNode child : node.getChildren()) {
            View childView = getViewHolder(child).getView();
            // A child view can still sit in the container it was added to earlier, and
            // ViewGroup.addView refuses a view that already has a parent, so it is detached first.
            if (childView.getParent() != null) {
                ((ViewGroup) childView.getParent()).removeView(childView);
            }
            container.addView(childView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Children that were left expanded are rebuilt recursively, so a deep expansion
            // survives collapsing and re-expanding an ancestor.
            if (child.isExpanded()) {
                expandNode(child);
            } else {
                getViewHolder(child).toggle(false);
            }
        }
        // The root has no holder or row, so only other nodes get the visibility, animation and
        // toggle(true) steps.
        if (node != mRoot) {
            container.setVisibility(View.VISIBLE);
            if (mUseDefaultAnimation && !node.isLeaf()) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(200);
                container.startAnimation(fadeIn);
            }
            getViewHolder(node).toggle(true);
        }
    }

    /**
     * Only hides the child container and keeps the child rows, which expandNode rebuilds on the
     * next expand.
     */
    public void collapseNode(TreeNode node) {
        node.setExpanded(false);
        if (node != mRoot) {
            TreeNode.BaseNodeViewHolder holder = getViewHolder(node);
            holder.getNodeItemsView().setVisibility(View.GONE);
            holder.toggle(false);
        }
    }

    public void toggleNode(TreeNode node) {
        if (node.isExpanded()) {
            collapseNode(node);
        } else {
            expandNode(node);
        }
    }

    /**
     * Returns the node's holder; if it has none, creates one and stores it on the node, so later
     * calls reuse it.
     */
    private TreeNode.BaseNodeViewHolder getViewHolder(final TreeNode node) {
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        if (holder == null) {
            try {
                // The default class needs a public constructor that takes only a Context.
                Constructor<? extends TreeNode.BaseNodeViewHolder> constructor = defaultViewHolderClass.getConstructor(Context.class);
                holder = constructor.newInstance(mContext);
            } catch (Exception e) {
                // Any failure is rethrown unchecked, including the NullPointerException raised
                // when no default class has been set.
                throw new RuntimeException("Could not make the default view holder " + defaultViewHolderClass, e);
            }
            node.setViewHolder(holder);
        }
        // Runs on every lookup, so the holder always refers to this tree view.
        holder.setTreeViev(this);
        // The click listener is attached only while the holder reports it is not initialized;
        // getView is called before getNodeView is read.
        if (!holder.isInitialized()) {
            holder.getView();
            holder.getNodeView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nodeClickListener != null) {
                        nodeClickListener.onClick(node, node.getValue());
                    }
                    // The listener is told about the tap first, and only then is the node expanded
                    // or collapsed.
                    toggleNode(node);
                }
            });
        }
        return holder;
    }
}

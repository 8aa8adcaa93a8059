/*
 * Configures an ItemTouchHelper so that items can be dragged sideways after a long press, with
 * swiping turned off. Each move, drag start and drag end is passed to the contract, which owns the
 * data and the visual feedback. The helper itself keeps no list state.
 */
package com.meldanor.coommunity.components;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.meldanor.coommunity.adapter.ImageCollectionAdapter;

/**
 * Lets the picked images be reordered by a long press and a drag along the strip.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    public interface ItemTouchHelperContract {
        void onColumnMoved(int fromPosition, int toPosition);

        /**
         * Called when a drag starts on an image holder, so the contract can mark it.
         */
        void onColumnSelected(ImageCollectionAdapter.ViewHolder myViewHolder);

        /**
         * Called after the drop, so the contract can undo what onColumnSelected did.
         */
        void onColumnClear(ImageCollectionAdapter.ViewHolder myViewHolder);
    }

    private final ItemTouchHelperContract contract;

    public ItemMoveCallback(ItemTouchHelperContract contract, Activity activity) {
        this.contract = contract;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only left and right drags are allowed, and the swipe flags are 0.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells the helper the move happened, so the contract must move the item in
        // its own data.
        contract.onColumnMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // On the drop the state is idle and the holder is null, so the instanceof check also skips
        // that case.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ImageCollectionAdapter.ViewHolder) {
            contract.onColumnSelected((ImageCollectionAdapter.ViewHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The base call resets the view's drag state before the contract is told the drag has
        // ended.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ImageCollectionAdapter.ViewHolder) {
            contract.onColumnClear((ImageCollectionAdapter.ViewHolder) viewHolder);
        }
    }
}

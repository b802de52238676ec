// Stand-in for the SimpleRecyclerView library: a RecyclerView (vertical LinearLayoutManager) that
// shows a list of SimpleCells through its own adapter.
package com.jaychang.srv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class SimpleRecyclerView extends RecyclerView {

    private final CellAdapter mCellAdapter = new CellAdapter();

    public SimpleRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public SimpleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(mCellAdapter);
    }

    public void addCells(List<? extends SimpleCell> cells) {
        int start = mCellAdapter.mCells.size();
        mCellAdapter.mCells.addAll(cells);
        mCellAdapter.notifyItemRangeInserted(start, cells.size());
    }

    public void removeAllCells() {
        mCellAdapter.mCells.clear();
        mCellAdapter.notifyDataSetChanged();
    }

    /**
     * One view type per cell class and layout, so cells sharing a layout keep their own holders.
     */
    private static class CellAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

        final List<SimpleCell> mCells = new ArrayList<>();
        /**
         * Index = view type; the first cell seen of each type makes that type's holders.
         */
        private final List<SimpleCell> mTypeCells = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            SimpleCell cell = mCells.get(position);
            for (int i = 0; i < mTypeCells.size(); i++) {
                SimpleCell typeCell = mTypeCells.get(i);
                if (typeCell.getClass() == cell.getClass()
                        && typeCell.getLayoutRes() == cell.getLayoutRes()) {
                    return i;
                }
            }
            mTypeCells.add(cell);
            return mTypeCells.size() - 1;
        }

        @Override
        public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SimpleCell typeCell = mTypeCells.get(viewType);
            View cellView = LayoutInflater.from(parent.getContext())
                    .inflate(typeCell.getLayoutRes(), parent, false);
            return typeCell.onCreateViewHolder(parent, cellView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(SimpleViewHolder holder, int position) {
            SimpleCell cell = mCells.get(position);
            // Payload is always null here, so every bind is a full bind; the library passes the
            // first payload of a partial update through to the cell.
            cell.onBindViewHolder(holder, position, holder.itemView.getContext(), null);
        }

        @Override
        public int getItemCount() {
            return mCells.size();
        }
    }
}

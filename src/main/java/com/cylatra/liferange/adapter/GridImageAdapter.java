/*
 * Shows a LocalMedia list in a grid, plus one add cell at the end while fewer than selectMax items
 * are chosen. Both cell types use item_grid_image. Binding toggles which child shows and wires the
 * add cell's click to the listener.
 */
package com.cylatra.liferange.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cylatra.liferange.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布页的图片网格：每张已选图片一格，未选满时末尾多一个添加格。
 */
public class GridImageAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private static final int TYPE_PIC = 0;
    private static final int TYPE_ADD = 1;

    private final Context context;
    private final onAddPicClickListener listener;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Starts at 0, so until setSelectMax is called no add cell appears.
     */
    private int selectMax;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // 保留调用方的列表，调用方原地修改后notify
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    @Override
    public int getItemCount() {
        // For example, selectMax 9 with 3 images gives 4 cells; with 9 images it gives 9 cells and
        // no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position list.size() exists only when the add cell does, since pictures fill positions 0
        // to size-1.
        return position == list.size() ? TYPE_ADD : TYPE_PIC;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CommonViewHolder.get(context, parent, R.layout.item_grid_image);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        TextView tvAdd = holder.getTextView(R.id.tv_add);
        ImageView ivImg = holder.getImageView(R.id.iv_img);
        if (getItemViewType(position) == TYPE_ADD) {
            tvAdd.setVisibility(View.VISIBLE);
            ivImg.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> listener.onAddPicClick());
        } else {
            tvAdd.setVisibility(View.GONE);
            ivImg.setVisibility(View.VISIBLE);
            // Cleared because holders are reused across both types; a recycled add cell would
            // otherwise keep its listener.
            holder.itemView.setOnClickListener(null);
            LocalMedia media = list.get(position);
            // Uses the compressed file when its path is non-empty, else getPath; an empty compress
            // path counts as none.
            String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
            Glide.with(context).load(path).into(ivImg);
        }
    }
}

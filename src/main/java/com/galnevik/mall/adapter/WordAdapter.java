/*
 * Supplies item_word rows to a RecyclerView. Each WordHolder looks up its avatar image, account
 * name, time, check box and text views once, when its row is inflated.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevik.mall.R;

import java.util.List;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordHolder> {
    private Context context;
    private List<String> list;

    public WordAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public WordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent supplies
        // the layout params from item_word.
        View view = LayoutInflater.from(context).inflate(R.layout.item_word, parent, false);
        return new WordHolder(view);
    }

    @Override
    public void onBindViewHolder(WordHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 20;
    }

    /**
     * Caches the five row views by id, so later binds need no findViewById calls.
     */
    public static class WordHolder extends RecyclerView.ViewHolder {
        ImageView userHeaderImg;
        TextView nameTv;
        TextView timeTv;
        CheckBox checkBox;
        TextView wordTv;
        public WordHolder(View itemView) {
            super(itemView);
            userHeaderImg = (ImageView) itemView.findViewById(R.id.user_head_img);
            nameTv = (TextView) itemView.findViewById(R.id.account_name_tv);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            checkBox = (CheckBox)itemView.findViewById(R.id.checkbox);
            wordTv = (TextView) itemView.findViewById(R.id.word_tv);
        }
    }
}

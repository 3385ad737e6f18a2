package com.galnevik.mall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevik.mall.R;
import com.galnevik.mall.entity.ViewStatus;

/**
 * Wraps a content view and shows, in its place, the loading view, the failure view (a tap runs
 * the error listener), the empty view, or the content itself.
 *
 * The loading view only covers the content on the first load (until the first SUCCESS, or again
 * after setFirstLoad) or when the content is not showing (after FAILURE or EMPTY). So a refresh or
 * load-more that starts with START keeps the list on screen.
 */
public class LoadDataView extends FrameLayout {

    private View contentView;
    private View loadingLayout;
    private View failureLayout;
    private View emptyLayout;
    private TextView failureTv;
    private ImageView emptyImg;
    private TextView emptyTv;
    private TextView emptyTagTv;
    private View.OnClickListener errorListener;
    private boolean firstLoad = true;
    private ViewStatus status = ViewStatus.START;

    /**
     * contentView keeps its own place inside this view; this view takes over contentView's layout
     * params, so it can be attached where contentView would have been (for example returned from
     * a fragment's onCreateView). It starts in the loading state.
     */
    public LoadDataView(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params != null) {
            setLayoutParams(params);
        }
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View statusView = LayoutInflater.from(context).inflate(R.layout.view_load_data, this, false);
        addView(statusView);
        loadingLayout = statusView.findViewById(R.id.load_data_loading_layout);
        failureLayout = statusView.findViewById(R.id.load_data_failure_layout);
        emptyLayout = statusView.findViewById(R.id.load_data_empty_layout);
        failureTv = (TextView) statusView.findViewById(R.id.load_data_failure_textview);
        emptyImg = (ImageView) statusView.findViewById(R.id.load_data_empty_imageview);
        emptyTv = (TextView) statusView.findViewById(R.id.load_data_empty_textview);
        emptyTagTv = (TextView) statusView.findViewById(R.id.load_data_empty_tag_textview);

        failureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorListener != null) {
                    errorListener.onClick(v);
                }
            }
        });
        showOnly(loadingLayout);
    }

    /**
     * The listener runs when the failure view is tapped. It does not switch to loading itself.
     */
    public void setErrorListner(View.OnClickListener listener) {
        this.errorListener = listener;
    }

    /**
     * Makes the next START show the loading view again, even over content already shown.
     */
    public void setFirstLoad() {
        firstLoad = true;
    }

    public void changeStatusView(ViewStatus viewStatus) {
        switch (viewStatus) {
            case START:
                if (firstLoad || status != ViewStatus.SUCCESS) {
                    showOnly(loadingLayout);
                    status = ViewStatus.START;
                }
                break;
            case SUCCESS:
                firstLoad = false;
                showOnly(contentView);
                status = ViewStatus.SUCCESS;
                break;
            case FAILURE:
                failureTv.setText("加载失败");
                showOnly(failureLayout);
                status = ViewStatus.FAILURE;
                break;
            case NOTNETWORK:
                failureTv.setText(R.string.check_no_internet);
                showOnly(failureLayout);
                status = ViewStatus.NOTNETWORK;
                break;
            case EMPTY:
                showOnly(emptyLayout);
                status = ViewStatus.EMPTY;
                break;
        }
    }

    private void showOnly(View view) {
        contentView.setVisibility(view == contentView ? View.VISIBLE : View.INVISIBLE);
        loadingLayout.setVisibility(view == loadingLayout ? View.VISIBLE : View.GONE);
        failureLayout.setVisibility(view == failureLayout ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(view == emptyLayout ? View.VISIBLE : View.GONE);
    }

    public TextView getEmptyTv() {
        return emptyTv;
    }

    public TextView getEmptyTagTv() {
        return emptyTagTv;
    }

    public ImageView getEmptyImg() {
        return emptyImg;
    }
}

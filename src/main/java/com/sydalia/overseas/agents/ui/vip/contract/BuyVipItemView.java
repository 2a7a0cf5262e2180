/*
 * A focusable card that shows one Good and reacts to focus and clicks. setData stores the Good and
 * fills the child views that initViews inflates. A focus change restyles the card and runs
 * ScaleAnimUtil on it. A click hands the stored Good to the registered GoodClickListener, so a
 * click before any non-null setData reports null.
 */
package com.sydalia.overseas.agents.ui.vip.contract;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.gonzalez.layout.GonFrameLayout;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.sydalia.provider.dal.net.entity.buyvip.Good;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.util.ScaleAnimUtil;
import com.sydalia.overseas.agents.ui.vip.BuyVipActivity;

public class BuyVipItemView extends GonFrameLayout implements View.OnClickListener, View.OnFocusChangeListener{


    private static String TAG = BuyVipActivity.class.getSimpleName();

    private GonTextView titleView;
    private GonTextView priceView;
    private GonTextView recommendLabel;
    private GonImageView recommendBadge;
    private GonTextView originPriceView;

    private GoodClickListener listener;

    /**
     * Holds the last non-null Good passed to setData. showGood reads it for display and onClick
     * passes it to the listener.
     */
    private Good good;

    private void showGood() {
        titleView.setText(good.getTitle());

        SpannableString ss1 = new SpannableString("￥"+good.getPrice());
        // Only index 0, the currency sign, is shrunk. With a 40px price text the sign is drawn at
        // (int)(40*0.6)=24px, while the digits keep 40px.
        ss1.setSpan(new AbsoluteSizeSpan((int) (priceView.getTextSize() * 0.6)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // An empty price clears the view rather than leaving a lone currency sign.
        priceView.setText(TextUtils.isEmpty(good.getPrice()) ? "" : ss1);

        recommendBadge.setVisibility(good.isRecommend() ? VISIBLE : GONE);

        String originPriceFormat = String.format(getResources().getString(R.string.item_origin_price), good.getOrigin_price());
        originPriceView.setText(TextUtils.isEmpty(good.getOrigin_price()) ? "" : originPriceFormat);
        // OR-ing in the strike-through flag is idempotent, so repeated showGood calls leave it set
        // once.
        originPriceView.setPaintFlags(originPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }


    private GonFrameLayout container;


    public BuyVipItemView(Context context) {
        this(context, null);
    }

    public BuyVipItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuyVipItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews(){
        inflate(getContext(),R.layout.item_bug_vip,this);
        titleView = (GonTextView) findViewById(R.id.tv_goods_title);
        originPriceView = (GonTextView) findViewById(R.id.tv_origin_price);
        recommendLabel = (GonTextView) findViewById(R.id.tv_is_recommend);
        priceView = (GonTextView) findViewById(R.id.tv_goods_price);
        recommendBadge = (GonImageView)findViewById(R.id.tv_goods_recommend);

        container = (GonFrameLayout)findViewById(R.id.frameLayout_item_buy_vip);

        // The card must be focusable, or focus navigation never reaches it and onFocusChange never
        // fires.
        setFocusable(true);
        setOnClickListener(this);
        setOnFocusChangeListener(this);
    }


    @Override
    public void onClick(View v){
        if (listener != null) {
            listener.onGoodClick(this.good);
        }
    }


    /**
     * A focused card gets black text and the shape_buy_vip_item background; an unfocused one gets
     * white text and bg_bug_vip_item.
     */
    @Override
    public void onFocusChange(View view, boolean focus){
        titleView.setTextColor(focus ? Color.BLACK : Color.WHITE);
        originPriceView.setTextColor(focus ? Color.BLACK : Color.WHITE);
        container.setBackgroundResource(focus ? R.drawable.shape_buy_vip_item : R.drawable.bg_bug_vip_item);
        ScaleAnimUtil.toggleScale(focus, view);
    }

    /**
     * A null Good is ignored, which leaves the previous Good and its display in place.
     */
    public void setData(Good good){
        if (good != null){
            this.good = good;
            showGood();
        }
    }

    public void setListener(GoodClickListener listener){
        this.listener = listener;
    }

    public interface GoodClickListener{
        void onGoodClick(Good good);
    }

}

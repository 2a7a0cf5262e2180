/*
 * Renders one VIP goods row in a focus-driven list. The constructor inflates the row and prepares
 * its views, onBind fills them from the shared data source, and onFocusChange restyles the row as
 * it gains or loses focus. Items are looked up by sub-source position rather than kept in the
 * holder, so the SimpleFilteredAdapter must hold the right item at that position when binding
 * happens. onUpdate does nothing.
 */
package com.sydalia.overseas.agents.ui.vip.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.gonzalez.layout.GonConstraintLayout;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.gonzalez.view.GonView;
import com.dalsaria.sydalia.provider.dal.net.response.viptrans.GoodsItem;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.ui.app.adapter.AccessibleViewHolder;
import com.sydalia.overseas.agents.ui.app.adapter.SimpleFilteredAdapter;
import com.sydalia.overseas.agents.util.FontManager;
import com.sydalia.overseas.agents.util.ResUtil;
import com.sydalia.overseas.agents.util.ScaleAnimUtil;
import com.sydalia.overseas.agents.common.image.ImageLoadUtils;
import com.wangjie.seizerecyclerview.SeizePosition;

public class VipTransItemHolder extends AccessibleViewHolder implements View.OnFocusChangeListener {

    private GonConstraintLayout backgroundLayout;
    private GonImageView tagImage;
    private GonTextView periodText;
    private GonView originPriceBg;
    private GonTextView subtitleText;
    private GonTextView originPriceText;
    private GonTextView priceText;

    private SimpleFilteredAdapter<GoodsItem> dataSource;

    public VipTransItemHolder(ViewGroup parent, SimpleFilteredAdapter<GoodsItem> dataSource) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_trans, parent, false));

        this.dataSource = dataSource;

        backgroundLayout = itemView.findViewById(R.id.item_vip_bg);
        tagImage = itemView.findViewById(R.id.item_vip_tag_iv);
        periodText = itemView.findViewById(R.id.item_vip_period_tv);
        originPriceBg = itemView.findViewById(R.id.item_vip_origin_price_bg);
        // The period label is fixed to the measured width of one sample string in its own paint,
        // so every row's label has the same width whatever text it shows.
        float v = periodText.getPaint().measureText("连续包月");
        periodText.getLayoutParams().width = (int) v;
        subtitleText = itemView.findViewById(R.id.item_vip_subtitle_tv);
        originPriceText = itemView.findViewById(R.id.item_vip_origin_price);
        priceText = itemView.findViewById(R.id.item_vip_goods_price);
        priceText.setTypeface(FontManager.condensedTypeface.get());
        // OR-ing in the strike-through flag keeps the existing paint flags and crosses out the
        // original price.
        originPriceText.setPaintFlags(originPriceText.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);

        itemView.setOnFocusChangeListener(this);
    }

    @Override
    public void onBind(com.wangjie.seizerecyclerview.SeizeViewHolder holder, SeizePosition position) {
        // A null item leaves the row showing whatever it held before.
        GoodsItem goodsItem = dataSource.getItem(position.getSubSourcePosition());
        if (goodsItem == null) {
            return;
        }

        // Without a title image the tag becomes INVISIBLE rather than GONE, so it still keeps its
        // layout space.
        if (!TextUtils.isEmpty(goodsItem.getTitleImg())) {
            tagImage.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadWithPlaceholder(itemView.getContext(), goodsItem.getTitleImg(), tagImage, R.drawable.vip_item_tag);
        } else {
            tagImage.setVisibility(View.INVISIBLE);
        }

        // Spaces and a fixed suffix text are removed from the title before it is shown. replaceAll
        // treats both as regular expressions, which for these literals match as plain text.
        periodText.setText(goodsItem.getTitle().replaceAll(" ", "")
                .replaceAll("番呗VIP会员",""));
        priceText.setText(TextUtils.isEmpty(goodsItem.getPrice()) ? "" : goodsItem.getPrice());

        //如果原价等于售价,则不显示原价; a missing price or original price shows no original price
        String originPrice = TextUtils.isEmpty(goodsItem.getPrice()) || TextUtils.isEmpty(goodsItem.getOrigin_price())
                || Double.parseDouble(goodsItem.getPrice()) == Double.parseDouble(goodsItem.getOrigin_price()) ? "" : goodsItem.getOrigin_price();
        // Prices are compared as numbers, so "19.90" and "19.9" count as equal and the original
        // price is hidden.
        originPriceText.setText(TextUtils.isEmpty(originPrice) ? "" : originPrice);
        // Short-circuiting means parseDouble runs only on a non-empty original price. For example,
        // price 19.9 with original 29.9 shows 29.9 struck through, while an original of 0 is
        // hidden.
        originPriceText.setVisibility(TextUtils.isEmpty(originPrice) || Double.parseDouble(goodsItem.getOrigin_price()) <= 0 ? View.GONE : View.VISIBLE);

        subtitleText.setText(TextUtils.isEmpty(goodsItem.getDescText()) ? "" : goodsItem.getDescText());
        // An empty subtitle is collapsed with GONE, unlike the tag image.
        subtitleText.setVisibility(TextUtils.isEmpty(goodsItem.getDescText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onUpdate(com.wangjie.seizerecyclerview.SeizeViewHolder holder, SeizePosition position) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Focus enlarges the row by 2% and switches to the focus drawables and text colors; losing
        // focus restores the normal ones.
        ScaleAnimUtil.toggleScale(hasFocus, v, 1.02f);
        backgroundLayout.setBackgroundResource(hasFocus ? R.drawable.item_vip_focus : R.drawable.drawable_item_vip_normal);
        originPriceBg.setBackgroundResource(hasFocus ? R.drawable.drawable_item_vip_focus : R.color.color_393851);
        subtitleText.setTextColor(ResUtil.getColor(hasFocus ? R.color.color_FF333333 : R.color.color_FFFFFF_a80));
        originPriceText.setTextColor(ResUtil.getColor(hasFocus ? R.color.color_FF666666 : R.color.color_FFFFFF_a40));
    }
}

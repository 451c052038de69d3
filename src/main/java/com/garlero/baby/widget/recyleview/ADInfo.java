package com.garlero.baby.widget.recyleview;

import com.garlero.baby.vo.BannerItem;

/**
 * 轮播图的一项，字段同BannerItem
 */
public class ADInfo extends BannerItem {
}

package com.garlero.baby.vo;

/**
 * 广场热门用户：bepUserId、nickname、iconUrl
 */
public class HotUserItem extends RegistedUserItem {
}

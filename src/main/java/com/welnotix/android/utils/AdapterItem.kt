/*
 * Integer view-type constants for list adapters, grouped by screen under Chinese headings. Values
 * 6 through 16 are all distinct.
 */
package com.welnotix.android.utils

/******房间排行*******/
const val NormalItemType = 6
const val ChampionItemType = 7

const val Top3ItemType = 8
const val CountDownItemType = 9

/*****脆脆鲨*****/
//空
const val EmptyItemType = 10
//页脚
const val FooterItemType = 11
//标题
const val TitleItemType = 12

/*****背包礼物*****/
const val BagGiftItemType = 13
const val HeadItemType = 14
const val MoreItemType = 15
const val BannerItemType = 16

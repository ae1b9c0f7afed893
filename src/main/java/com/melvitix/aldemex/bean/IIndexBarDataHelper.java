/*
 * Steps over MeiTuanBean lists: convert, fill pinyin tags, apply custom sorting, then pinyin-sort
 * against an index list. Each step returns the helper, so calls can chain.
 */
package com.melvitix.aldemex.bean;

import java.util.List;

public interface IIndexBarDataHelper {

    //转换成Bean
    IIndexBarDataHelper convert(List<MeiTuanBean> data);

    //填充拼音和拼音首字母
    IIndexBarDataHelper fillInexTag(List<MeiTuanBean> data);

    //自定义规则排序实现
    IIndexBarDataHelper sortSourceDatas(List<MeiTuanBean> data);

    //拼音排序
    IIndexBarDataHelper getSortedIndexDatas(List<MeiTuanBean> data, List<String> mIndexDatas);


}

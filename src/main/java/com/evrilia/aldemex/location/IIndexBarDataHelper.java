package com.evrilia.aldemex.location;

import java.util.List;

public interface IIndexBarDataHelper {

    /**
     * 将数据转化索引数据(只转化,不排序,Copy类型仅供参考:使用时需要修改)
     * INDEX_TYPE_HEADER INDEX_TYPE_HOT INDEX_TYPE_NORMAL
     *
     * @param sourceDatas
     * @return
     */
    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> sourceDatas);

    /**
     * 排序原始数据(Copy类型仅供参考:使用时需要修改)
     *
     * @param sourceDatas
     * @return
     */
    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas);

    /**
     * 给原始数据添加排序需要的Tag(Copy类型仅供参考:使用时需要修改)
     *
     * @param sourceDatas
     * @return
     */
    IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> sourceDatas);

    /**
     * 传入原始数据,获取到最终确定的索引数据(Copy类型仅供参考:使用时需要修改)
     * <p>
     * sortTagList 传null时:会根据 INDEX_TYPE_HEADER INDEX_TYPE_NORMAL INDEX_TYPE_HOT 自动进行组拼
     * sortTagList 不传null时:则以传入的为标准
     *
     * @param sourceDatas
     * @param sortTagList
     * @return
     */
    IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> sourceDatas, List<String> sortTagList);
}

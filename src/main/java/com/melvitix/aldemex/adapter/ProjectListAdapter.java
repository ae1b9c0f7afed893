/*
 * Binds each project record to a list row, showing only its batch name in the project name view.
 */
package com.melvitix.aldemex.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.bean.ProjectListBean;

import java.util.List;

public class ProjectListAdapter extends BaseQuickAdapter<ProjectListBean, BaseViewHolder> {
    public ProjectListAdapter(int layoutResId,  @Nullable List<ProjectListBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ProjectListBean bean) {
        // Every other field of the record is ignored by this row layout.
        helper.setText(R.id.project_name,bean.getBatchname());
    }
}

/*
 * Binds the child-profile editing screen's views and click handlers to an EditChildInfoActivity
 * and unbinds them. inject looks up each view by id in the source, assigns the typed fields and
 * attaches click listeners that call back into the activity. reset later clears those fields.
 * inject has to run before the activity reads any of these fields.
 */
package com.garlero.baby.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class EditChildInfoActivity$$ViewInjector
{
    /**
     * Each lookup uses findRequiredView, which fails with an error naming the quoted field or
     * method if the id is missing from the layout. So every bound view must exist in the inflated
     * layout.
     */
    public static void inject(ButterKnife.Finder finder, final EditChildInfoActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'toFinish'");
        target.ivBack = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                // toFinish takes no argument, so the clicked view is dropped here. The other
                // handlers receive it.
                target.toFinish();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'save'");
        target.tv_save = (TextView) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.save(p0);
            }
        });
        target.iv_bg_head = (ImageView) finder.findRequiredView(source, R.id.iv_bg_head, "field 'iv_bg_head'");
        target.iv_child_headicon = (ImageView) finder.findRequiredView(source, R.id.iv_child_headicon, "field 'iv_child_headicon'");
        view = finder.findRequiredView(source, R.id.ll_child_head, "field 'llChildHead' and method 'updateHeadicon'");
        target.llChildHead = (LinearLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.updateHeadicon(p0);
            }
        });
        target.et_child_nickname = (EditText) finder.findRequiredView(source, R.id.et_child_nickname, "field 'et_child_nickname'");
        target.tv_child_birthday = (TextView) finder.findRequiredView(source, R.id.tv_child_birthday, "field 'tv_child_birthday'");
        target.tv_child_sex = (TextView) finder.findRequiredView(source, R.id.tv_child_sex, "field 'tv_child_sex'");
        // The birthday row is only given a click listener and is not stored in a field. That is
        // why reset has nothing to clear for it, or for the sex row below.
        finder.findRequiredView(source, R.id.layout_birthday, "method 'updateBirthday'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.updateBirthday(p0);
            }
        });
        finder.findRequiredView(source, R.id.layout_sex, "method 'updateSex'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.updateSex(p0);
            }
        });
    }

    /**
     * Nulls every field that inject assigned. The listeners stay on the views and still point at
     * the activity.
     */
    public static void reset(EditChildInfoActivity target)
    {
        target.ivBack = null;
        target.tv_save = null;
        target.iv_bg_head = null;
        target.iv_child_headicon = null;
        target.llChildHead = null;
        target.et_child_nickname = null;
        target.tv_child_birthday = null;
        target.tv_child_sex = null;
    }
}

/*
 * Binds CreateChildActivity's nickname, birthday and three sex-option views from a root view onto
 * the activity's package-private fields, and hooks click listeners that forward to the activity's
 * handler methods. inject has to run after the layout exists and before any activity code reads
 * these fields. reset undoes only the field bindings.
 */
package com.garlero.baby.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class CreateChildActivity$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final CreateChildActivity target,
			Object view)
	{
		// Each findRequiredView looks the id up under the given root; the description string is
		// what ButterKnife reports when the view is absent, so a layout missing one of these ids
		// fails here instead of giving a null field later.
		target.et_child_nickname = (EditText) finder.findRequiredView(view,
				R.id.et_child_nickname, "field 'et_child_nickname'");
		target.tv_child_birthday = (TextView) finder.findRequiredView(view,
				R.id.tv_child_birthday, "field 'tv_child_birthday'");
		View tvGril = finder.findRequiredView(view, R.id.tv_gril,
				"field 'tvGril' and method 'tvGril'");
		target.tvGril = (TextView) tvGril;
		// Each option's listener only calls selectGirl, selectBoy or selectPregnancy, so those
		// methods hold all of the selection state and styling.
		tvGril.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p0)
			{
				target.selectGirl();
			}
		});
		View tvBoy = finder.findRequiredView(view, R.id.tv_boy,
				"field 'tvBoy' and method 'tvBoy'");
		target.tvBoy = (TextView) tvBoy;
		tvBoy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p0)
			{
				target.selectBoy();
			}
		});
		View tvPreg = finder.findRequiredView(view,R.id.tv_pregnancy,
				"field 'tvPregnancy' and method 'tvPregnancy'");
		target.tvPregnancy = (TextView) tvPreg;
		tvPreg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p0)
			{
				target.selectPregnancy();
			}
		});
		// The birthday row gets a click listener but no field, which is why reset has nothing to
		// clear for it.
		View updateBirthday = finder.findRequiredView(view, R.id.layout_birthday,
				"method 'updateBirthday'");
		updateBirthday.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p0)
			{
				target.updateBirthday();
			}
		});
	}

	public static void reset(CreateChildActivity target)
	{
		target.et_child_nickname = null;
		target.tv_child_birthday = null;
		target.tvGril=null;
		target.tvBoy=null;
		target.tvPregnancy=null;
	}
}

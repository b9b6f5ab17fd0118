/*
 * Shows one car row: the constructor looks up the row's views once, and bind fills them from a
 * CarBean each time the row is reused, showing the parking line only when a parking value exists.
 */
package com.evtenix.community.adapter.recyclerviewholder;

import android.view.View;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.bean.CarBean;
import com.evtenix.community.widget.CircleImageView;

public class CarItemViewHolder extends BaseItemViewHolder<CarBean> {
    private CircleImageView iconIv;
    private TextView numberTv;
    private TextView typeTv;
    private TextView ownerNameTv;
    private TextView parkNumTv;

    public CarItemViewHolder(View itemView) {
        super(itemView);
        iconIv = itemView.findViewById(R.id.car_icon_iv);
        numberTv = itemView.findViewById(R.id.car_number_tv);
        typeTv = itemView.findViewById(R.id.car_type_tv);
        ownerNameTv = itemView.findViewById(R.id.owner_name_tv);
        parkNumTv = itemView.findViewById(R.id.park_num_tv);

        // The holder registers no click listener on the row and makes it non-clickable, so taps on
        // the row do not reach onClick here.
        itemView.setClickable(false);
    }

    public void bind(CarBean car) {
        iconIv.setImageResource(R.drawable.car_default_icon);
        numberTv.setText(car.getCarNum());
        // A null colour or type becomes an empty string, so colour null and type "SUV" yield "
        // SUV" with a leading space.
        String typeColorStr = String.format("%s %s", car.getColors() == null ? "" : car.getColors(), car.getType() == null ? "" : car.getType());
        typeTv.setText(typeColorStr);
        ownerNameTv.setText(car.getOwner());
        if (car.getParking() != null) {
            String parkNumStr = String.format("车位:%s", car.getParking());
            parkNumTv.setText(parkNumStr);
            parkNumTv.setVisibility(View.VISIBLE);
        } else
            parkNumTv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }
}

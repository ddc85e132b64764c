/*
 * Lists SD-card products: result holds Data groups, each with a url, a name and a list of Product
 * entries. Product implements Parcelable so that one entry can be handed between Android
 * components. writeToParcel and CREATOR move its eleven string fields in one matching order. Data
 * itself is not Parcelable.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 获取所有sd卡
 */
public class OscardProductsResult extends BasicResult {

    public List<Data> result;

    public static class Product implements Parcelable{
        public String productpayid;
        public String productname;
        public String productdec;
        /**
         * The price, and the counts and flags below, arrive as text rather than numbers, so
         * callers parse them before arithmetic or comparison.
         */
        public String money;
        public String producturl;
        public String productdownnum;
        public String productsize;
        public String productpicnum;
        public String iffree;
        public String ifbuy;
        public String orderid;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Every field is a string, so the readString calls in createFromParcel must mirror this
         * order exactly. A swap would silently put, for example, money into productname with no
         * error raised.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(productpayid);
            dest.writeString(productname);
            dest.writeString(productdec);
            dest.writeString(money);
            dest.writeString(producturl);
            dest.writeString(productdownnum);
            dest.writeString(productsize);
            dest.writeString(productpicnum);
            dest.writeString(iffree);
            dest.writeString(ifbuy);
            dest.writeString(orderid);
        }

        /**
         * Rebuilds a Product by reading the eleven strings back in write order; null strings stay
         * null.
         */
        public static final Creator<Product> CREATOR = new Creator<Product>() {

            @Override
            public Product createFromParcel(Parcel source) {
                Product product = new Product();
                product.productpayid = source.readString();
                product.productname = source.readString();
                product.productdec = source.readString();
                product.money = source.readString();
                product.producturl = source.readString();
                product.productdownnum = source.readString();
                product.productsize = source.readString();
                product.productpicnum = source.readString();
                product.iffree = source.readString();
                product.ifbuy = source.readString();
                product.orderid = source.readString();
                return product;
            }

            @Override
            public Product[] newArray(int i) {
                return new Product[i];
            }
        };
    }

    /**
     * Groups products under one url and name; productpay is null when absent, so check it before
     * iterating.
     */
    public static class Data{
        public String producturl;
        public String productname;
        public List<Product> productpay;
    }
}

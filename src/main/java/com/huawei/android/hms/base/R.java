package com.huawei.android.hms.base;

public final class R {

    public static final class anim extends com.galrotor.sgdbz.huawei.R.anim {
    }

    public static final class array extends com.galrotor.sgdbz.huawei.R.array {
    }

    public static final class attr extends com.galrotor.sgdbz.huawei.R.attr {
    }

    public static final class color extends com.galrotor.sgdbz.huawei.R.color {
    }

    public static final class dimen extends com.galrotor.sgdbz.huawei.R.dimen {
    }

    public static final class drawable extends com.galrotor.sgdbz.huawei.R.drawable {
    }

    public static final class id extends com.galrotor.sgdbz.huawei.R.id {
    }

    public static final class integer extends com.galrotor.sgdbz.huawei.R.integer {
    }

    public static final class layout extends com.galrotor.sgdbz.huawei.R.layout {
    }

    public static final class mipmap extends com.galrotor.sgdbz.huawei.R.mipmap {
    }

    public static final class plurals extends com.galrotor.sgdbz.huawei.R.plurals {
    }

    public static final class raw extends com.galrotor.sgdbz.huawei.R.raw {
    }

    public static final class string extends com.galrotor.sgdbz.huawei.R.string {
    }

    public static final class style extends com.galrotor.sgdbz.huawei.R.style {
    }

    public static final class styleable extends com.galrotor.sgdbz.huawei.R.styleable {
    }

    public static final class xml extends com.galrotor.sgdbz.huawei.R.xml {
    }
}

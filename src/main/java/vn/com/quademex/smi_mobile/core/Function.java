/*
 * Declares generic single-method interfaces that take one to four arguments and return a value, so
 * callers can pass lambdas or anonymous classes as callbacks.
 */
package vn.com.quademex.smi_mobile.core;

public class Function {

    public interface Func2<inType1, inType2, outType> {
        outType on(inType1 obj1, inType2 obj2);
    }

    public interface Func3<inType1, inType2, inType3, outType> {
        outType on(inType1 obj1, inType2 obj2, inType3 obj3);
    }

    public interface Func4<inType1, inType2, inType3, inType4, outType> {
        outType on(inType1 obj1, inType2 obj2, inType3 obj3, inType4 obj4);
    }

    public interface Func<inType, outType> {
        outType on(inType obj);
    }
}

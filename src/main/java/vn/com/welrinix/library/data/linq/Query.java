/*
 * Nested builder types chain select, from, join and on calls and end with exec, which takes the
 * class that types its result list. SELECT and FROM are inner, not static, classes, so each one
 * needs an enclosing Query instance. Because the constructor is private, instances can only be
 * made from within Query itself.
 */
package vn.com.welrinix.library.data.linq;

import java.util.List;

import vn.com.welrinix.library.entities.EntityInfo;

public class Query {

    private Query(){
        // The call order is select, then from, then join, and exec last; join and on return the
        // same FROM so further calls can be chained.
        select(null).from(null).join(null).exec(Table1.class);
    }

    public <T extends EntityInfo> SELECT<T> select(T t){
        return new SELECT<T>(t);
    }

    public class SELECT<T extends EntityInfo> {
        private T t;

        public SELECT(T t){
            this.t=t;
        }

        /**
         * This method declares its own type parameter, which shadows and does not depend on the T
         * of its SELECT.
         */
        public <T extends EntityInfo> FROM from(T f){
            return new FROM(f);
        }
    }

    public class FROM {

        public FROM(Object f){

        }

        public <T extends EntityInfo> List<T> exec(Class<T> cls){
            return null;
        }

        public FROM join(Object t){
            return this;
        }
        public FROM on(Object t){
            return this;
        }
    }
}

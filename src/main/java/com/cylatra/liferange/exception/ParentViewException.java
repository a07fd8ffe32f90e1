/*
 * Unchecked exception with an optional message, so methods can throw it without declaring it.
 */
package com.cylatra.liferange.exception;

public class ParentViewException extends RuntimeException{
    public ParentViewException(){}
    public ParentViewException(String info){
        super(info);
    }
}

/*
 * Unchecked exception whose constructors hand no argument, a message, or a message and cause
 * straight to RuntimeException.
 */
package com.ixrivik.framework;

/**
 * 异常处理类
 */
public class FrameworkExcetpion extends RuntimeException {

    
    private static final long serialVersionUID = 1L;

    public FrameworkExcetpion()
    {
        super();
    }
    
    public FrameworkExcetpion(String msg)
    {
        super(msg);
    }
    
    public FrameworkExcetpion(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}

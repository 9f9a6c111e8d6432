// STAND-IN for Google Play services (play-services-tasks): tasks.Task.
package com.google.android.gms.tasks;

/** A finished task: its result, or the failure it ended with. */
public abstract class Task<TResult> {

    /** The result; a failure of the given type is thrown as it is. */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}

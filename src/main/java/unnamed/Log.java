/*
 * Static helpers that write messages to standard output or standard error.
 */
package unnamed;

public final class Log {
    public static final void printError( Object message ) {
        System.err.println( message );
    }
    public static final void printException(
      Object className, Throwable exception ) {
        if( className != null )
            System.err.println( className );

        // One blank line goes to each stream before the stack trace, which printStackTrace writes
        // to standard error.
        System.err.println( "" );
        System.out.println( "" );

        exception.printStackTrace( );
    }
    @Override
    protected final void finalize(){
    }
    public static final void printOut( Object message ) {
        System.out.println( message );
    }
}
// EOF //

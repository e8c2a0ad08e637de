package ch.ethz.fsmgui.view;

/**
 * Force directed layout of the States of a FSMView: all states repel each other and
 * transitions pull their states together, with a cooling step size. Like CircleLayouter it
 * works on internals of the FSMView and moves the states through their models.
 */
public class OrganicLayouter
{
    private static final int ROUNDS = 300;

    public static void layout( FSMView view )
    {
        Object[] states = view.getStates();
        int n = states.length;
        if ( n == 0 ) return;

        double k = view.minStateDist * 1.5;  // wanted distance of connected states
        double[] x = new double[ n ], y = new double[ n ], dx = new double[ n ], dy = new double[ n ];

        for ( int i = 0; i < n; i++ )
        {
            // a tiny spread on a circle separates states lying on top of each other
            x[ i ] = ( ( State ) states[ i ] ).centerX + Math.cos( i * 2 * Math.PI / n );
            y[ i ] = ( ( State ) states[ i ] ).centerY + Math.sin( i * 2 * Math.PI / n );
        }
        for ( int round = 0; round < ROUNDS; round++ )
        {
            double step = k * ( 1 - round / ( double ) ROUNDS ) / 2;

            for ( int i = 0; i < n; i++ )
            {
                dx[ i ] = 0;
                dy[ i ] = 0;
                for ( int j = 0; j < n; j++ )
                {
                    if ( i == j ) continue;
                    double ex = x[ i ] - x[ j ], ey = y[ i ] - y[ j ];
                    double d = Math.max( 1, Math.sqrt( ex * ex + ey * ey ) );
                    dx[ i ] += ex / d * k * k / d;
                    dy[ i ] += ey / d * k * k / d;
                }
            }
            for ( int t = 0; t < view.getNofTransitions(); t++ )
            {
                Transition trans = view.getTransition( t );
                int a = indexOf( states, trans.from ), b = indexOf( states, trans.to );
                if ( a < 0 || b < 0 || a == b ) continue;
                double ex = x[ a ] - x[ b ], ey = y[ a ] - y[ b ];
                double d = Math.max( 1, Math.sqrt( ex * ex + ey * ey ) );
                dx[ a ] -= ex * d / k;
                dy[ a ] -= ey * d / k;
                dx[ b ] += ex * d / k;
                dy[ b ] += ey * d / k;
            }
            for ( int i = 0; i < n; i++ )
            {
                double d = Math.max( 1, Math.sqrt( dx[ i ] * dx[ i ] + dy[ i ] * dy[ i ] ) );
                x[ i ] += dx[ i ] / d * Math.min( d, step );
                y[ i ] += dy[ i ] / d * Math.min( d, step );
            }
        }
        for ( int i = 0; i < n; i++ )
            ( ( State ) states[ i ] ).model.setPosition( x[ i ], y[ i ] );
        // keeps minStateDist and the grid, then fits
        view.rearrangeStates();
    }

    private static int indexOf( Object[] states, State s )
    {
        for ( int i = 0; i < states.length; i++ )
            if ( states[ i ] == s ) return i;
        return -1;
    }
}

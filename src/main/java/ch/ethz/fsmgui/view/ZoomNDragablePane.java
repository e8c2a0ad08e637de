package ch.ethz.fsmgui.view;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Holds the viewport transformation of a FSMView: view = model * scale + translation.
 * The *Ref methods record the pixel where a drag starts; translate and scale then pan and
 * zoom relative to it.
 */
public class ZoomNDragablePane
{
    private double scale = 1, tx = 0, ty = 0;
    private double minScale = 0, maxScale = Double.MAX_VALUE;
    private int refX, refY;
    private double refScale = 1, refTx, refTy;

    /**
     * Limits the interactive zoom (scale(int)).
     */
    public void setScaleRange( double min, double max )
    {
        minScale = min;
        maxScale = max;
    }

    public void setScale( double s )
    {
        scale = s;
    }

    public double getScale()
    {
        return scale;
    }

    public void setTranslation( double x, double y )
    {
        tx = x;
        ty = y;
    }

    public double getTranslationX()
    {
        return tx;
    }

    public double getTranslationY()
    {
        return ty;
    }

    private void setRef( int x, int y )
    {
        refX = x;
        refY = y;
        refScale = scale;
        refTx = tx;
        refTy = ty;
    }

    public void setScaleRef( int x, int y )
    {
        setRef( x, y );
    }

    public void setTranslationRef( int x, int y )
    {
        setRef( x, y );
    }

    /**
     * Zooms about the reference pixel by the factor e^(r/100), r in pixels (positive zooms in).
     */
    public void scale( int r )
    {
        double s = Math.max( minScale, Math.min( maxScale, refScale * Math.exp( r / 100.0 ) ) );
        // the model point under the reference pixel stays there
        tx = refX - ( refX - refTx ) * s / refScale;
        ty = refY - ( refY - refTy ) * s / refScale;
        scale = s;
    }

    /**
     * Pans so that the reference pixel moves to (x, y).
     */
    public void translate( int x, int y )
    {
        tx = refTx + x - refX;
        ty = refTy + y - refY;
    }

    public Point2D getModelCoords( Point2D out, int x, int y )
    {
        out.setLocation( ( x - tx ) / scale, ( y - ty ) / scale );
        return out;
    }

    public Point2D getViewCoords( Point2D out, double x, double y )
    {
        out.setLocation( x * scale + tx, y * scale + ty );
        return out;
    }

    public void transform( Graphics2D g )
    {
        g.translate( tx, ty );
        g.scale( scale, scale );
    }
}

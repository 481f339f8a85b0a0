package com.edmodo.cropper.util.polygon;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.dranetra.camera.util.CameraLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Geometry Utils
 * Calculate Polygon end-points.
 * Calculate Polygon's outer rectangle.
 * Calculate final clip rectangle.
 * Get smallest sub-rectangle from a Polygon
 */
public class GeometryUtils {

    /**
     *  Calculate geometry polygon vertices of the image with specific matrix
     * @param bmpRect bitmap dimension rectangle
     * @param matrix users operation matrix
     * @return polygon end-points A, B, C, D in user's coordinate
     */
    public static ArrayList<Point> calculatePolygonVertex(Rect bmpRect, Matrix matrix)
    {

        // Vertices are added in bitmap corner order A(0,0), B(w,0), C(w,h), D(0,h). Consecutive
        // indices are therefore edges and indices 0 and 2 are opposite corners.
        // getAllIntersectPoint, the fallbacks below and the centers computed elsewhere rely on
        // this order.
        ArrayList<Point> polyPoints = new ArrayList<Point>();

        // Calculate ABCD in user's Coordinate
        float[] orginPoint = {0 , 0};                 // point A in bitmap's coordinate
        float[] mappedPoint = {0 , 0};                // point A in user's coordinate
        orginPoint[0] = 0;
        orginPoint[1] = 0;
        // mappedPoint is overwritten on every call, so each Point must take its coordinates before
        // the next mapping.
        matrix.mapPoints(mappedPoint, orginPoint);
        Point pA = new Point(mappedPoint[0], mappedPoint[1]);
        polyPoints.add(pA);

        orginPoint[0] = bmpRect.width();
        orginPoint[1] = 0;
        matrix.mapPoints(mappedPoint, orginPoint);
        Point pB = new Point(mappedPoint[0], mappedPoint[1]);
        polyPoints.add(pB);

        orginPoint[0] = bmpRect.width();
        orginPoint[1] = bmpRect.height();
        matrix.mapPoints(mappedPoint, orginPoint);
        Point pC = new Point(mappedPoint[0], mappedPoint[1]);
        polyPoints.add(pC);

        orginPoint[0] = 0;
        orginPoint[1] = bmpRect.height();
        matrix.mapPoints(mappedPoint, orginPoint);
        Point pD = new Point(mappedPoint[0], mappedPoint[1]);
        polyPoints.add(pD);

        return polyPoints;

    }

    /**
     * Calculate Polygon's outer rectangle.
     * @param bmpRect bitmap dimension rectangle
     * @param matrix users operation matrix
     * @return polygon's maximize enclosing rectangle in user's coordinate
     */
    public static Rect calculatePolygonBounds(Rect bmpRect, Matrix matrix)
    {
        ArrayList<Point> polyPoints = calculatePolygonVertex(bmpRect,matrix);

        float maxx = -Float.MAX_VALUE;
        float minx = Float.MAX_VALUE;
        float maxy = -Float.MAX_VALUE;
        float miny = Float.MAX_VALUE;
        for(int i=0; i<polyPoints.size(); i++)
        {
            Point p = polyPoints.get(i);
            if(p.x < minx)
                minx = p.x;
            if(p.x > maxx )
                maxx = p.x;
            if(p.y < miny)
                miny = p.y;
            if(p.y > maxy)
                maxy = p.y;
        }

        // The casts truncate toward zero, so -3.7 becomes -3 and 3.7 becomes 3.
        Rect rect = new Rect((int)minx, (int)miny, (int)maxx, (int)maxy);
        return rect;


    }


    /**
     * Calculate the minimum x value of the view bounding rectangle on users' operation polygon.
     * @param left minX() of View Dimension Rectangle
     * @param top minY() of View Dimension Rectangle
     * @param right maxX() of View Dimension Rectangle
     * @param bottom maxY() of View Dimension Rectangle
     * @param polyPoints Users' Operation Polygon end points
     * @return minimum x value on users' operation polygon
     */
    public  static float calculateMinXValue(float left, float top, float right, float bottom, ArrayList<Point> polyPoints)
    {
        // Both points share y = top, so they define the horizontal line at the view's top.
        // intersectPoint treats them as an unbounded line, so only y matters. The second point
        // lies one unit to the right of the first, so the two never coincide.
        Point intersectPointLeftbottom1 = new Point(left,top);
        Point intersectPointLeftbottom2 = new Point(left+1,top);

        Point intersectPointRightbottom1 = new Point(left,bottom);
        Point intersectPointRightbottom2 = new Point(left+1,bottom);

        ArrayList<Point> solution1,solution2;

        solution1 = getAllIntersectPoint(intersectPointLeftbottom1,intersectPointLeftbottom2,polyPoints);
        // A legal point is the first edge hit, in order A-B, B-C, C-D, D-A, with no negative
        // coordinate and floor(x) <= floor(left).
        Point legalPoint1 = getLegalPoint(solution1,0,left);

        solution2 = getAllIntersectPoint(intersectPointRightbottom1,intersectPointRightbottom2,polyPoints);
        Point legalPoint2 = getLegalPoint(solution2,0,left);

        if(legalPoint1==null && legalPoint2==null)
        {
            // When neither line yields a legal hit, the smaller x of corners A and C is used.
            return polyPoints.get(0).x>polyPoints.get(2).x?polyPoints.get(2).x:polyPoints.get(0).x;
        }
        else if(legalPoint1 == null)
        {
            return legalPoint2.x;
        }
        else if(legalPoint2 == null)
        {
            return legalPoint1.x;
        }
        else
        {
            // When both lines yield a hit, the larger x of the two is kept.
            return legalPoint1.x>legalPoint2.x?legalPoint1.x:legalPoint2.x;
        }



    }

    /**
     * Calculate the minimum y value of the view bounding rectangle on users' operation polygon.
     * @param left minX() of View Dimension Rectangle
     * @param top minY() of View Dimension Rectangle
     * @param right maxX() of View Dimension Rectangle
     * @param bottom maxY() of View Dimension Rectangle
     * @param polyPoints Users' Operation Polygon end points
     * @return minimum y value on users' operation polygon
     */
    public  static float calculateMinYValue(float left, float top, float right, float bottom, ArrayList<Point> polyPoints)
    {
        // These are the vertical lines x = left and x = right. Tag 1 accepts floor(y) <=
        // floor(top), and of two hits the larger y is returned.
        Point intersectPointLeftbottom1 = new Point(left,bottom);
        Point intersectPointLeftbottom2 = new Point(left,0);

        Point intersectPointRightbottom1 = new Point(right,bottom);
        Point intersectPointRightbottom2 = new Point(right,0);

        ArrayList<Point> solution1,solution2;

        solution1 = getAllIntersectPoint(intersectPointLeftbottom1,intersectPointLeftbottom2,polyPoints);
        Point legalPoint1 = getLegalPoint(solution1,1,top);

        solution2 = getAllIntersectPoint(intersectPointRightbottom1,intersectPointRightbottom2,polyPoints);
        Point legalPoint2 = getLegalPoint(solution2,1,top);

        if(legalPoint1==null && legalPoint2==null)
        {
            return polyPoints.get(0).y>polyPoints.get(2).y?polyPoints.get(2).y:polyPoints.get(0).y;
        }
        else if(legalPoint1 == null)
        {
            return legalPoint2.y;
        }
        else if(legalPoint2 == null)
        {
            return legalPoint1.y;
        }
        else
        {
            return legalPoint1.y>legalPoint2.y?legalPoint1.y:legalPoint2.y;
        }



    }

    /**
     * Calculate the maximum x value of the view bounding rectangle on users' operation polygon.
     * @param left minX() of View Dimension Rectangle
     * @param top minY() of View Dimension Rectangle
     * @param right maxX() of View Dimension Rectangle
     * @param bottom maxY() of View Dimension Rectangle
     * @param polyPoints Users' Operation Polygon end points
     * @return maximum x value on users' operation polygon
     */
    public  static float calculateMaxXValue(float left, float top, float right, float bottom, ArrayList<Point> polyPoints)
    {
        // Tag 2 accepts floor(x) >= floor(right). Of two hits the smaller x is returned; with
        // none, the larger x of A and C.
        Point intersectPointRighttop1 = new Point(right,top);
        Point intersectPointRighttop2 = new Point(0,top);

        Point intersectPointRightbottom1 = new Point(right,bottom);
        Point intersectPointRightbottom2 = new Point(0,bottom);

        ArrayList<Point> solution1,solution2;

        solution1 = getAllIntersectPoint(intersectPointRighttop1,intersectPointRighttop2,polyPoints);
        Point legalPoint1 = getLegalPoint(solution1,2,right);

        solution2 = getAllIntersectPoint(intersectPointRightbottom1,intersectPointRightbottom2,polyPoints);
        Point legalPoint2 = getLegalPoint(solution2,2,right);

        if(legalPoint1==null && legalPoint2==null)
        {
            return polyPoints.get(0).x>polyPoints.get(2).x?polyPoints.get(0).x:polyPoints.get(2).x;
        }
        else if(legalPoint1 == null)
        {
            return legalPoint2.x;
        }
        else if(legalPoint2 == null)
        {
            return legalPoint1.x;
        }
        else
        {
            return legalPoint1.x>legalPoint2.x?legalPoint2.x:legalPoint1.x;
        }

    }


    /**
     * Calculate the maximum y value of the view bounding rectangle on users' operation polygon.
     * @param left minX() of View Dimension Rectangle
     * @param top minY() of View Dimension Rectangle
     * @param right maxX() of View Dimension Rectangle
     * @param bottom maxY() of View Dimension Rectangle
     * @param polyPoints Users' Operation Polygon end points
     * @return maximum y value on users' operation polygon
     */
    public  static float calculateMaxYValue(float left, float top, float right, float bottom, ArrayList<Point> polyPoints)
    {
        Point intersectPointLeftbottom1 = new Point(left,bottom);
        Point intersectPointLeftbottom2 = new Point(left,0);

        Point intersectPointRightbottom1 = new Point(right,bottom);
        Point intersectPointRightbottom2 = new Point(right,0);

        ArrayList<Point> solution1,solution2;

        solution1 = getAllIntersectPoint(intersectPointLeftbottom1,intersectPointLeftbottom2,polyPoints);
        // Tag 3 accepts floor(y) >= floor(bottom). Of two hits the smaller y is returned; with
        // none, the larger y of A and C.
        Point legalPoint1 = getLegalPoint(solution1,3,bottom);

        solution2 = getAllIntersectPoint(intersectPointRightbottom1,intersectPointRightbottom2,polyPoints);
        Point legalPoint2 = getLegalPoint(solution2,3,bottom);

        if(legalPoint1==null && legalPoint2==null)
        {
            return polyPoints.get(0).y>polyPoints.get(2).y?polyPoints.get(0).y:polyPoints.get(2).y;
        }
        else if(legalPoint1 == null)
        {
            return legalPoint2.y;
        }
        else if(legalPoint2 == null)
        {
            return legalPoint1.y;
        }
        else
        {
            return legalPoint1.y>legalPoint2.y?legalPoint2.y:legalPoint1.y;
        }

    }




    /**
     * Intersects the vertical lines x = x0 and x = x1 with all four edges, collects the y of every
     * hit, and returns the two middle values.
     */
    public static float[] getVerticalIntersectPoint(float x0,float y0,float x1,float y1,ArrayList<Point> polyPoints)
    {
        Point intersectPointLeftbottom1 = new Point(x0,y0);
        Point intersectPointLeftbottom2 = new Point(x0,y1);

        Point intersectPointRightbottom1 = new Point(x1,y0);
        Point intersectPointRightbottom2 = new Point(x1,y1);

        ArrayList<Point> solution1,solution2;

        solution1 = getAllIntersectPoint(intersectPointLeftbottom1,intersectPointLeftbottom2,polyPoints);

        solution2 = getAllIntersectPoint(intersectPointRightbottom1,intersectPointRightbottom2,polyPoints);

        solution1.addAll(solution2);

        float[] allSolutions = new float[solution1.size()];
        for(int i=0; i<solution1.size(); i++)
        {
            allSolutions[i] = solution1.get(i).y;
        }
      return getMiddleElement(allSolutions);



    }

    /**
     * Intersects the horizontal lines y = y0 and y = y1 with all four edges and returns the two
     * middle x values. Example: hits at 10 and 90 on y0 and at 20 and 80 on y1 sort to 10, 20, 80,
     * 90, giving {20, 80}.
     */
    public static float[] getHorozontalIntersectPoint(float x0,float y0,float x1,float y1,ArrayList<Point> polyPoints)
    {

        Point intersectPointLeftbottom1 = new Point(x0,y0);
        Point intersectPointLeftbottom2 = new Point(x1,y0);

        Point intersectPointRightbottom1 = new Point(x0,y1);
        Point intersectPointRightbottom2 = new Point(x1,y1);

        ArrayList<Point> solution1,solution2;

        solution1 = getAllIntersectPoint(intersectPointLeftbottom1,intersectPointLeftbottom2,polyPoints);

        solution2 = getAllIntersectPoint(intersectPointRightbottom1,intersectPointRightbottom2,polyPoints);

        solution1.addAll(solution2);

        float[] allSolutions = new float[solution1.size()];
        for(int i=0; i<solution1.size(); i++)
        {
            allSolutions[i] = solution1.get(i).x;
        }

        return getMiddleElement(allSolutions);

    }

    /**
     * Sorts the array in place. For n values it returns indices n/2-1 and n/2, so n = 4 gives 1
     * and 2, and n = 3 gives 0 and 1. Fewer than two values give {0, 0}.
     */
    private static float[] getMiddleElement(float[] value)
    {
        float[] result;
        if(value.length < 2)
        {
            result = new float[]{0,0};
        }
        else
        {
            Arrays.sort(value);
            result = new float[]{value[value.length/2-1], value[value.length/2]};
        }

        return result;

    }



    /**
     * tag selects the test against compareValue: 0 is floor(x) <=, 1 is floor(y) <=, 2 is floor(x)
     * >=, 3 is floor(y) >=. Points with a negative coordinate are skipped and the first passing
     * point in list order wins. Any other tag, or no match, gives null. Flooring both sides makes
     * 99.2 and 99.9 compare equal.
     */
    public static Point getLegalPoint(ArrayList<Point> points, int tag, float compareValue)
    {
        if(tag == 0)
        {
            for(int i=0; i<points.size(); i++)
            {
                if(points.get(i).x < 0 || points.get(i).y < 0)
                {
                    continue;
                }
                if(Math.floor(compareValue)>= Math.floor(points.get(i).x))
                {
                    return points.get(i);
                }
                else
                {
                    CameraLog.i("pointd","compareValue = "+compareValue);
                }
            }

        }
        else if(tag == 1)
        {
            for(int i=0; i<points.size(); i++)
            {
                if(points.get(i).x < 0 || points.get(i).y < 0)
                {
                    continue;
                }
                if(Math.floor(compareValue)>= Math.floor(points.get(i).y))
                {
                    return points.get(i);
                }
            }

        }
        else if(tag ==2)
        {
            for(int i=0; i<points.size(); i++)
            {
                if(points.get(i).x < 0 || points.get(i).y < 0)
                {
                    continue;
                }
                if(Math.floor(compareValue)<= Math.floor(points.get(i).x))
                {
                    return points.get(i);
                }
            }

        }
        else if(tag ==3)
        {
            for(int i=0; i<points.size(); i++)
            {
                if(points.get(i).x < 0 || points.get(i).y < 0)
                {
                    continue;
                }
                if(Math.floor(compareValue)<= Math.floor(points.get(i).y))
                {
                    return points.get(i);
                }
                else
                {
                    CameraLog.i("pointd","compareValue = "+compareValue);
                }


            }

        }
        return null;


    }


    /**
     * polyPoints needs at least four entries. Edges are tested in order A-B, B-C, C-D, D-A, and
     * results keep that order. A line through a vertex can hit both adjacent edges and add the
     * same point twice.
     */
    public static ArrayList<Point> getAllIntersectPoint(Point intersectPoint1, Point intersectPoint2, ArrayList<Point> polyPoints)
    {
        ArrayList<Point> result = new ArrayList<Point>();
        Point solution;

        solution = intersectPoint(intersectPoint1, intersectPoint2, polyPoints.get(0),polyPoints.get(1));
        if(solution !=null)
        {
            result.add(solution);
        }
        solution = intersectPoint(intersectPoint1, intersectPoint2, polyPoints.get(1),polyPoints.get(2));
        if(solution !=null)
        {
            result.add(solution);
        }
        solution = intersectPoint(intersectPoint1, intersectPoint2, polyPoints.get(2),polyPoints.get(3));
        if(solution !=null)
        {
            result.add(solution);
        }
        solution = intersectPoint(intersectPoint1, intersectPoint2, polyPoints.get(3),polyPoints.get(0));
        if(solution !=null)
        {
            result.add(solution);
        }
        return  result;


    }




    /**
     * Intersection of line p1-p2 with segment p3-p4, or null if there is none.
     */
    public static Point intersectPoint(Point p1, Point p2, Point p3, Point p4){
        Point point = null;
        // This is the cross product of the two directions. Zero means the line and segment are
        // parallel or one has zero length, and null is returned.
        float deita = (p2.x - p1.x) * (p3.y - p4.y) - (p4.x - p3.x) * (p1.y - p2.y);
        if(deita!=0){
            float x = ((p3.y * p4.x - p3.x * p4.y) * (p2.x - p1.x) - (p1.y * p2.x - p1.x * p2.y)
                    * (p4.x - p3.x));
            x = x/deita;
            // The hit must lie inclusively within the segment's x and y ranges. Since the point is
            // already on the segment's line, the two checks together place it on the segment.
            if(notBetween(x,p3.x,p4.x)){
                return point;
            }
            float y =  ((p1.y * p2.x - p1.x * p2.y) * (p3.y - p4.y) - (p3.y * p4.x - p3.x * p4.y) * (p1.y - p2.y));
            y = y/deita;
            if(notBetween(y,p3.y,p4.y)){
                return point;
            }

            point = new Point(x, y);
        }

        return point;
    }

    /**
     * Return whether the value lies outside the range of the two bounds
     */
    private static boolean notBetween(float i,float minValue,float maxValue){
        // The bounds may arrive in either order.
        float min = minValue > maxValue ? maxValue : minValue;
        float max = minValue > maxValue ? minValue : maxValue;

        return !(i >= min && i <= max);
    }




    /**
     * Calculate Final Clip Rectangle on source painting bitmap.
     * @param bmpRect bitmap dimension rectangle
     * @param finalRect drop-rectangle on screen rectangle
     * @param matrix final matrix image transforms to
     * @return drop-rectangle on users polygon
     */
    public static  Rect calculateClipRect(Rect bmpRect, Rect finalRect, Matrix matrix,int jpgImageWidth,int jpgImageHeight)
    {
        // The caller's finalRect is moved in place by the offset below, truncated to whole pixels.
        ArrayList<Point> polyPoints = calculatePolygonVertex(bmpRect,matrix);

        float p0x = polyPoints.get(0).x;
        float p2x = polyPoints.get(2).x;
        // The midpoint of diagonal A-C is the polygon center, because the matrix maps the bitmap
        // rectangle to a parallelogram whose diagonals bisect each other.
        float centerX = (p2x+p0x)/2;

        float p0y = polyPoints.get(0).y;
        float p2y = polyPoints.get(2).y;
        float centerY = (p2y+p0y)/2;

        // Move final drop-rectangle to origin center ( point C )
        // offset (  - mCenterX, - mCenterY)
        finalRect.offset(-(int)centerX,-(int)centerY);

        // user painting bitmap width and height
        float widthScale = jpgImageWidth>jpgImageHeight?jpgImageWidth:jpgImageHeight;
        // The long side of the full image over the long side of the bitmap, divided by the matrix
        // zoom, converts screen pixels to image pixels. Example: a 4000x3000 image, a 1000x750
        // bitmap and zoom 2 give 4 / 2 = 2.
        float scale = 1.0f*widthScale/(bmpRect.width()>bmpRect.height()?bmpRect.width():bmpRect.height());

        float rScale = getScaleFromMatrix(matrix);
        scale = scale*1.0f/rScale;

        // The result stays relative to the polygon center, not to the image origin.
        Rect modifyFinalRect = new Rect((int)(finalRect.left*scale), (int)(finalRect.top*scale),
                (int)(finalRect.right*scale), (int)(finalRect.bottom*scale));

        return modifyFinalRect;

    }

    /**
     * Calculate Scale value from Matrix
     * @param matrix specific matrix
     * @return scale zoom value
     */
    public static float getScaleFromMatrix(Matrix matrix)
    {
        float v[] = new float[9];
        matrix.getValues(v);
        // v[0] is MSCALE_X and v[3] is MSKEW_Y. For rotation θ with uniform scale s these are
        // s·cosθ and s·sinθ, so the root is s at any angle. Example: s = 2 at 90° gives v[0] = 0
        // and v[3] = 2, so the result is 2.
        float scalex  = v[0];
        float skewy   = v[3];
        float rScale = (float)Math.sqrt(scalex * scalex + skewy * skewy);

        return rScale;


    }

    /**
     * get rotate angle from matrix( - π  to  π)
     * @param matrix specific  matrix
     * @return rotate angle value
     */
    public static float getAngleFromMatrix(Matrix matrix)
    {
       float v[] = new float[9];
       matrix.getValues(v);
       // v[1] is MSKEW_X, which is -s·sinθ for a rotation by θ, so the result is -θ within (-π,
       // π].
       return (float)Math.atan2(v[1], v[0]);

    }

    /**
     * Get smallest sub-rectangle from a Polygon
     * @param vertexs polygon vertexs
     * @return smallest sub-rectangle from a Polygon
     */
    public static Rect getSubPolygon(ArrayList<Point> vertexs)
    {
        Rect result = new Rect();
        // Fewer than four vertices give an empty Rect at the origin.
        if(vertexs.size() < 4)
        {
            return result;
        }
        float centerX = (vertexs.get(0).x+vertexs.get(2).x)/2;
        float centerY = (vertexs.get(0).y+vertexs.get(2).y)/2;

        float px = Math.abs(vertexs.get(0).x-vertexs.get(2).x);
        float qx = Math.abs(vertexs.get(1).x-vertexs.get(3).x);

        // This is the horizontal extent of each diagonal, and the shorter one becomes the width.
        // Example: extents of 100 and 80 give a width of 80, centered on the midpoint of A-C.
        float sunSquareLength = px<qx?px:qx;

        float py = Math.abs(vertexs.get(0).y-vertexs.get(2).y);
        float qy = Math.abs(vertexs.get(1).y-vertexs.get(3).y);

        float sunSquareWidth = py<qy?py:qy;

        result.set((int)(centerX-sunSquareLength/2),(int)(centerY-sunSquareWidth/2),(int)(sunSquareLength/2+centerX),(int)(sunSquareWidth/2+centerY));

        return result;

    }

    /**
     * Get smallest sub-rectangle from a Polygon
     * @param alpha rotate angle
     * @param jpgImageWidth source-level image length width
     * @param jpgImageHeight source-level image length height
     * @return smallest sub-rectangle from a Polygon
     */
    public static Rect getSubPolygon(double alpha, int jpgImageWidth, int jpgImageHeight)
    {
        double w, h;
        // From here w is the short side and h the long side.
        if (jpgImageWidth <= jpgImageHeight)
        {
            w = jpgImageWidth;
            h = jpgImageHeight;
        }
        else
        {
            w = jpgImageHeight;
            h = jpgImageWidth;
        }

        // This wraps alpha into [-π, π), and the next steps fold it into [0, π/2] by symmetry.
        // Example: 3π/2 wraps to -π/2 and folds to π/2.
        double angle = alpha - Math.floor((alpha + Math.PI) / (2.0 * Math.PI)) * 2.0 * Math.PI;
        angle = Math.abs(angle);
        if (angle > Math.PI / 2)
        {
            angle = Math.PI - angle;
        }
        // c scales the rectangle so its rotated extent across the short side, c·(w·cosθ + h·sinθ),
        // equals w. At 0° c is 1. Example: 3000x4000 at 90° gives c = 0.75, so 2250x3000.
        double c = w /(Math.sin(angle) * h + Math.cos(angle) * w);

        if (jpgImageWidth <= jpgImageHeight)
        {
            w = w * c;
            h = h * c;
        }
        else
        {
            // For landscape input the long side goes back to width, so the result keeps the image
            // orientation. Example: 4000x3000 at 90° gives 3000x2250.
            double shortSide = w;
            w = h * c;
            h = shortSide * c;
        }
        // Sizes are floored and the rectangle is anchored at the origin.
        return  new Rect(0, 0, (int)Math.floor(w), (int)Math.floor(h));

    }

}

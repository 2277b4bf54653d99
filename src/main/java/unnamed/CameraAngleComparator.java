/*
 * Supplies the sort order that StationJsonParser.selectCameras applies before it picks the side
 * cameras; both arguments are cast to Detail, so any other element type throws ClassCastException
 * while sorting.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders Detail objects by ascending getValue(); equal values compare as 0.
 */
public class CameraAngleComparator
    implements Comparator
{

    final StationJsonParser parser;

    public CameraAngleComparator(StationJsonParser parser)
    {
        this.parser = parser;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        Detail first = (Detail)o1;
        Detail second = (Detail)o2;
        if(first.getValue() < second.getValue())
            return -1;
        else if(first.getValue() > second.getValue())
            return 1;
        else
            return 0;
    }
}

package unnamed;

import java.util.Comparator;

/**
 * Orders Detail objects by ascending getValue(); equal values compare as 0.
 */
public class CameraAngleComparator
    implements Comparator
{

    final StationJsonParser parser;

    public CameraAngleComparator(StationJsonParser StationJsonParser1)
    {
        parser = StationJsonParser1;
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        Detail detail = (Detail)obj;
        Detail detail_1 = (Detail)obj1;
        if(detail.getValue() < detail_1.getValue())
            return -1;
        else if(detail.getValue() > detail_1.getValue())
            return 1;
        else
            return 0;
    }
}

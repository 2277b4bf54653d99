package unnamed;

import java.util.ArrayList;
import java.util.Date;

// ImageRecord — запись о снэпшоте станции (VID + диапазон дат)
public class ImageRecord {
    private String code;
    private Date startDate;    // fecha de inicio
    private Date endDate;      // fecha de fin
    private String vid;
    private ImageSize size;    // tamaño de la imagen
    /**
     * Holds one angle per character of code, in the same order. normalizeOrder relies on that
     * index pairing.
     */
    private ArrayList angles = new ArrayList();         // lista de ángulos de las cámaras

    public void setCode(String s)          { this.code = s; }
    public String getCode()               { return code; }

    public void setStartDate(Date d)      { this.startDate = d; }
    public Date getStartDate()            { return startDate; }

    public void setEndDate(Date d)        { this.endDate = d; }
    public Date getEndDate()              { return endDate; }

    public void setVid(String s)          { this.vid = s; }
    public String getVid()                { return vid; }

    public ImageSize getSize()            { return size; }
    public void setSize(ImageSize s)      { size = s; }

    public void addAngle(double angle)    { angles.add(Double.valueOf(angle)); }

    /** Синхронизация угла и кода (сортировка углов + перестройка code) */
    public void normalizeOrder() {
        // переводим code в массив char для манипуляций
        char[] cv = new char[code.length()];
        for (int i = 0; i < cv.length; i++) {
            cv[i] = code.charAt(i);
        }
        // n is the last index. With no angles it is -1, and the sort loop below is skipped.
        int n = angles.size() - 1;  // count index = n+1
        // Bubble sort into ascending angle order, scanning from the end. Each angle swap also
        // swaps the code char at the same index, so pairs stay together: angles [270, 90] with
        // code "12" become [90, 270] and "21". code must be non-null and have at least as many
        // chars as there are angles.
        for (int i = 0; i < n; i++) {
            Boolean changed = false;
            for (int j = n - 1; j >= i; j--) {
                if (((Double)angles.get(j)).doubleValue() > ((Double)angles.get(j + 1)).doubleValue()) {
                    // swap
                    double tmpA = ((Double)angles.get(j + 1)).doubleValue();
                    char tmpC = cv[j + 1];
                    angles.set(j + 1, angles.get(j));
                    cv[j + 1] = cv[j];
                    angles.set(j, Double.valueOf(tmpA));
                    cv[j] = tmpC;
                    changed = true;
                }
            }
            // A pass with no swap means the list is already sorted, so the remaining passes are
            // skipped.
            if (!changed.booleanValue()) {
                // early exit
                break;
            }
        }
        this.code = String.valueOf(cv);

        // ищем угол, ближайший к 0° / 360°
        double dist = 360.0D;
        int idx = 0;
        for (int i = 0; i < n + 1; i++) {
            double v = Math.abs(((Double)angles.get(i)).doubleValue());
            double v2 = Math.abs(((Double)angles.get(i)).doubleValue() - 360.0D);
            if (v2 < v) v = v2;
            if (dist >= v) {
                dist = v;
                idx = i;
            }
        }

        // переставляем code
        if (idx == 0) {
            cv[0] = code.charAt(2);
            cv[1] = code.charAt(0);
            cv[2] = code.charAt(1);
        } else if (idx == 1) {
            cv[0] = code.charAt(0);
            cv[1] = code.charAt(1);
            cv[2] = code.charAt(2);
        } else if (idx == 2) {
            cv[0] = code.charAt(1);
            cv[1] = code.charAt(2);
            cv[2] = code.charAt(0);
        }
        code = String.valueOf(cv);
    }

    // code lists the camera types ("123"), which the image views use as keys; the vehicle id
    // names the folder (region) of the pictures
    public String getKeys()               { return code; }
    public ImageSize getInfo()            { return size; }
    public String getRegion()             { return vid; }
}

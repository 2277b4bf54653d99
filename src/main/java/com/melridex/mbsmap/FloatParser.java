/*
 * Parses decimal floats one after another from a character sequence, such as numbers split by
 * spaces or commas, keeping a cursor over the text. current holds the character at position, or 0
 * past the end, and every move goes through next(), so parseFloat, skipWhitespace and
 * skipSeparators can be mixed in any order. parseFloat builds at most nine significant digits into
 * an int with a decimal exponent and scales it at most once by a table of powers of ten; after the
 * number it also skips spaces, commas, tabs and newlines.
 */
package com.melridex.mbsmap;

public final class FloatParser {

  /**
   * Entries hold 10^0 to 10^127; parseFloat only scales with exponents from -125 to 127, which
   * stay inside the table.
   */
  static private final double[] powersOfTen = new double[128];
  static {
    for (int x = 0; x < powersOfTen.length; x++)
      powersOfTen[x] = Math.pow(10, x);
  }

  private CharSequence text;
  public int position;
  private int length;

  private char current;

  /**
   * text must hold at least one character, since the first one is read at once; the cursor starts
   * at 0.
   */
  public FloatParser(final CharSequence text, int initPosition) {
    this.text = text;

    position = 0;
    length = text.length();
    current = text.charAt(0);
  }

  /**
   * Steps one character and returns it, or returns 0 once position reaches length; position never
   * moves past length.
   */
  private char next() {
    if (position < length) {
      position++;
    }
    if (position == length)
      return 0;
    return text.charAt(position);
  }

  private static void fail(char c) {
    throw new RuntimeException("Unexpected char '" + c + "'.");
  }

  /**
   * After an optional sign, returns NaN when the next character is not a dot or digit, and throws
   * through fail for a dot with no digits or an e without exponent digits. Example: "12.5e2" gives
   * integer 125 with exponent -1 from the fraction, then +2, so 125 × 10 = 1250.
   */
  public final float parseFloat() {
    skipWhitespace();
    int sign = 1;
    switch (current) {
    case '+':
      sign = 1;
      current = next();
      break;
    case '-':
      // 0 marks a negative sign; the integer is negated once all digits are in.
      sign = 0;
      current = next();
    }
    float number = 0;
    parse: {
      int integer = 0;
      int exponent = 0;
      int digitCount = 0;
      boolean hasDigits = false;
      switch (current) {
      case '.':
        break;
      case '0':
        /* skip leading zeros */
        do {
          current = next();
        } while (current == '0');
        // For "0.5" or "0e3" the zeros count as digits, so the dot or exponent that follows is
        // parsed as usual.
        if (current == '.' || current == 'e' || current == 'E') {
          hasDigits = true;
          break;
        }
        if (current < '1' || current > '9') {
          /* the number is zero */
          break parse;
        }
        /* note: we don't break; here. */
      case '1':
      case '2':
      case '3':
      case '4':
      case '5':
      case '6':
      case '7':
      case '8':
      case '9':
        /* integer part; digits beyond the ninth only raise the exponent */
        while (true) {
          if (digitCount < 9) {
            digitCount++;
            integer *= 10;
            integer += current - '0';
          } else {
            exponent++;
          }
          current = next();
          if (current < '0' || current > '9')
            break;
        }
        hasDigits = true;
        break;
      default:
        number = Float.NaN;
        break parse;
      }

      if (current == '.') {
        /* fraction */
        current = next();
        boolean fractionDigits = current >= '0' && current <= '9';
        // Example "0.05": the zero after the dot lowers exponent to -1, the 5 then gives integer 5
        // and exponent -2, so the result is 5 / 100.
        if (current == '0' && digitCount == 0) {
          /* leading zeros of the fraction only lower the exponent */
          do {
            current = next();
            exponent--;
          } while (current == '0');
          fractionDigits = current >= '1' && current <= '9';
          if (!fractionDigits && !hasDigits)
            break parse;
        } else if (!fractionDigits && !hasDigits) {
          fail(current);
        }
        if (fractionDigits) {
          while (true) {
            // Fraction digits past the ninth significant one are dropped with no exponent change,
            // since they lie right of the kept ones.
            if (digitCount < 9) {
              digitCount++;
              integer *= 10;
              integer += current - '0';
              exponent--;
            }
            current = next();
            if (current < '0' || current > '9')
              break;
          }
        }
      }

      if (current == 'e' || current == 'E') {
        int exponent2 = 0;
        int exponentSign = 1;
        current = next();
        switch (current) {
        case '+':
          exponentSign = 1;
          current = next();
          break;
        case '-':
          exponentSign = 0;
          current = next();
          break;
        }
        if (current < '0' || current > '9')
          fail(current);
        /* skip leading zeros of the exponent */
        while (current == '0')
          current = next();
        if (current >= '1' && current <= '9') {
          /* only the first three digits of the exponent count */
          int digitCount2 = 0;
          while (true) {
            if (digitCount2 < 3) {
              digitCount2++;
              exponent2 *= 10;
              exponent2 += current - '0';
            }
            current = next();
            if (current < '0' || current > '9')
              break;
          }
        }
        if (exponentSign == 0)
          exponent2 = -exponent2;
        exponent += exponent2;
      }

      if (sign == 0)
        integer = -integer;
      // Below -125 or with a zero integer the result stays 0; at 128 and above it becomes an
      // infinity of the integer's sign, so the table index never reaches 128.
      if (exponent >= -125 && integer != 0) {
        if (exponent >= 128) {
          number = integer > 0 ? Float.POSITIVE_INFINITY : Float.NEGATIVE_INFINITY;
        } else if (exponent == 0) {
          number = integer;
        } else {
          if (integer >= 67108864)
            integer++;
          number = (float) ((exponent > 0) ? integer * powersOfTen[exponent]
              : integer / powersOfTen[-exponent]);
        }
      }
    }

    /* skip separators after the number */
    while (position < length) {
      switch (text.charAt(position)) {
      case ' ':
      case ',':
      case '\t':
      case '\n':
        advance();
        continue;
      }
      break;
    }
    return number;
  }

  public final void skipWhitespace() {
    while (position < length && Character.isWhitespace(text.charAt(position)))
      advance();
  }

  /**
   * True only for a digit or minus sign at the cursor; a leading plus or dot is not recognised.
   */
  public final boolean hasNumberAhead() {
    if (position >= length)
      return false;
    char c = text.charAt(position);
    return c >= '0' && c <= '9' || c == '-' ? true : false;
  }

  /**
   * Skips whitespace and commas; among the case labels only the comma matters, since the others
   * are whitespace and never reach the switch.
   */
  public final void skipSeparators() {
    while (position < length) {
      char c = text.charAt(position);
      if (!Character.isWhitespace(c)) {
        switch (c) {
        case ' ':
        case '\n':
        case '\t':
        case ',':
          break;
        default:
          return;
        }
      }
      advance();
    }
  }

  /**
   * Moves the cursor one character and refreshes current.
   */
  public final void advance() {
    current = next();
  }
}

/*
 * Colours one line of text at a time for a syntax-highlighting text component. It scans characters
 * with a small state machine: plain text, two kinds of block comment, and double- and
 * single-quoted text. Tokens are emitted through addToken, and the final state is returned so that
 * a block comment can continue on the next line. In plain text, words are ended by characters that
 * are not letters, digits or '_', and are looked up in a keyword map that is built once and
 * shared. Words missing from the map still get an id if they end in "_t" or are followed directly
 * by '('.
 */
package unnamed;

import javax.swing.text.Segment;

import org.syntax.jedit.KeywordMap;
import org.syntax.jedit.tokenmarker.TokenMarker;

public final class KeywordTokenMarker extends TokenMarker
{
  /**
   * Filled on the first use of the public constructor and then shared by every instance that
   * constructor makes.
   */
  private static KeywordMap sharedKeywords;
  private KeywordMap keywords;
  /**
   * Start of the text not yet emitted as a token; it never lies after markStart.
   */
  private int tokenStart;
  /**
   * Start of the word that the next delimiter will look up.
   */
  private int markStart;


  public KeywordTokenMarker()
  {
    if (KeywordTokenMarker.sharedKeywords == null)
    {
      KeywordTokenMarker.sharedKeywords = new KeywordMap(false);
      
      KeywordTokenMarker.sharedKeywords.add("chan", (byte) 8);
      KeywordTokenMarker.sharedKeywords.add("clock", (byte) 8);
      KeywordTokenMarker.sharedKeywords.add("double", (byte) 8);
      KeywordTokenMarker.sharedKeywords.add("bool", (byte) 8);
      KeywordTokenMarker.sharedKeywords.add("int", (byte) 8);
      KeywordTokenMarker.sharedKeywords.add("void", (byte) 8);
      KeywordTokenMarker.sharedKeywords.add("struct", (byte) 8);
      KeywordTokenMarker.sharedKeywords.add("enum", (byte) 8);
      KeywordTokenMarker.sharedKeywords.add("typedef", (byte) 8);
      KeywordTokenMarker.sharedKeywords.add("scalar", (byte) 8);
      KeywordTokenMarker.sharedKeywords.add("urgent", (byte) 8);
      KeywordTokenMarker.sharedKeywords.add("broadcast", (byte) 8);
      KeywordTokenMarker.sharedKeywords.add("priority", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("commit", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("const", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("meta", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("init", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("invariant", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("location", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("process", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("rate", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("state", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("guard", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("sync", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("assign", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("system", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("gantt", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("progress", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("trans", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("deadlock", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("and", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("or", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("not", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("imply", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("true", (byte) 3);
      KeywordTokenMarker.sharedKeywords.add("false", (byte) 3);
      KeywordTokenMarker.sharedKeywords.add("and", (byte) 4);
      KeywordTokenMarker.sharedKeywords.add("or", (byte) 4);
      KeywordTokenMarker.sharedKeywords.add("xor", (byte) 4);
      KeywordTokenMarker.sharedKeywords.add("imply", (byte) 4);
      KeywordTokenMarker.sharedKeywords.add("for", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("break", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("continue", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("forall", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("exists", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("while", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("do", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("if", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("else", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("return", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("switch", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("case", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("default", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("rate", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("before_update", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("after_update", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("sin", (byte) 7);
      KeywordTokenMarker.sharedKeywords.add("cos", (byte) 7);
      KeywordTokenMarker.sharedKeywords.add("tan", (byte) 7);
      KeywordTokenMarker.sharedKeywords.add("exp", (byte) 7);
      KeywordTokenMarker.sharedKeywords.add("ln", (byte) 7);
      KeywordTokenMarker.sharedKeywords.add("log", (byte) 7);
      KeywordTokenMarker.sharedKeywords.add("sqrt", (byte) 7);
      KeywordTokenMarker.sharedKeywords.add("random", (byte) 7);
      KeywordTokenMarker.sharedKeywords.add("fabs", (byte) 7);
      KeywordTokenMarker.sharedKeywords.add("pow", (byte) 7);
      KeywordTokenMarker.sharedKeywords.add("ceil", (byte) 7);
      KeywordTokenMarker.sharedKeywords.add("floor", (byte) 7);
      KeywordTokenMarker.sharedKeywords.add("numOf", (byte) 7);
      KeywordTokenMarker.sharedKeywords.add("foreach", (byte) 6);
      KeywordTokenMarker.sharedKeywords.add("hybrid", (byte) 8);
      KeywordTokenMarker.sharedKeywords.add("dynamic", (byte) 8);
      KeywordTokenMarker.sharedKeywords.add("spawn", (byte) 7);
      KeywordTokenMarker.sharedKeywords.add("exit", (byte) 7);
    }

    this.keywords = KeywordTokenMarker.sharedKeywords;
  }


  /**
   * Lets an instance use a given keyword map instead of the shared one.
   */
  private KeywordTokenMarker(KeywordMap keywords)
  {
    this.keywords = keywords;
  }


  /**
   * Receives in token the state left by the previous line and returns the state for the next line;
   * 0 is plain text. Quoted text left open is closed at the end of the line, while an open block
   * comment is returned so the next line starts inside it.
   */
  public final byte markTokensImpl(byte token, Segment line, int lineIndex)
  {
    char[] array = line.array;
    int offset = line.offset;

    this.tokenStart = offset;
    this.markStart = offset;

    // Exclusive end of the line; all offsets are absolute positions in line.array, not positions
    // relative to the segment.
    int lineLength = line.count + offset;
    boolean escaped = false;

    loop:
    for ( ; offset < lineLength; offset++)
    {
      int next = offset + 1;
      char c = array[offset];

      // A backslash flips the escape flag and is otherwise skipped, so two backslashes cancel out
      // and the character after a single backslash sees escaped set. Example: in "a\"b" the
      // escaped quote does not close the string; the closing quote at index 5 gives a 6-character
      // token.
      if (c == '\\')
      {
        escaped = !escaped;
        continue;
      }

      switch (token)
      {
        case 0:
          switch (c)
          {
            // The quote first ends any word before it. An escaped quote stays plain text.
            // Otherwise the text so far is emitted and state 3 starts at the quote, so the opening
            // quote belongs to the string token.
            case '"':
              this.markKeyword(line, offset);

              if (escaped)
              {
                escaped = false;
                break;
              }

              this.addToken(offset - this.tokenStart, token);
              token = 3;
              this.markStart = offset;
              this.tokenStart = offset;
              break;

            // '#' neither ends a word nor starts a token, so it stays part of the text looked up
            // at the next delimiter.
            case '#':
              if (escaped)
                escaped = false;

              break;

            case '\'':
              this.markKeyword(line, offset);

              if (escaped)
              {
                escaped = false;
                break;
              }

              this.addToken(offset - this.tokenStart, token);
              token = 4;
              this.markStart = offset;
              this.tokenStart = offset;
              break;

            case '/':
              escaped = false;

              this.markKeyword(line, offset);

              // A comment needs a second character, so a '/' at the end of the line is only a
              // delimiter.
              if (lineLength - offset > 1)
              {
                switch (array[next])
                {
                  case '*':
                    this.addToken(offset - this.tokenStart, token);
                    this.markStart = offset;
                    this.tokenStart = offset;

                    if (lineLength - offset > 2 && array[offset + 2] == '*')
                      token = 2;
                    else token = 1;

                    break;

                  // "//" makes the rest of the line a comment: pending text is emitted, then the
                  // remainder as one token with id 1, and scanning stops.
                  case '/':
                    this.addToken(offset - this.tokenStart, token);
                    this.addToken(lineLength - offset, (byte) 1);
                    this.markStart = lineLength;
                    this.tokenStart = lineLength;
                    break loop;
                }
              }

              break;

            default:
              escaped = false;

              // Letters, digits and '_' extend the current word; any other character ends it and
              // triggers a lookup.
              if (!Character.isLetterOrDigit(c) && (c != '_'))
                this.markKeyword(line, offset);

              break;
          }

          break;

        case 1:
        case 2:
          escaped = false;

          if (c == '*' && (lineLength - offset > 1) && (array[next] == '/'))
          {
            offset++;
            this.addToken(offset + 1 - this.tokenStart, token);
            token = 0;
            this.markStart = offset + 1;
            this.tokenStart = offset + 1;
          }

          break;

        // Inside double-quoted text, an unescaped '"' closes it and the closing quote is included
        // in the token.
        case 3:
          if (escaped)
          {
            escaped = false;
            break;
          }

          if (c == '"')
          {
            this.addToken(next - this.tokenStart, token);
            token = 0;
            this.markStart = next;
            this.tokenStart = next;
          }

          break;

        // Single-quoted text closes on an unescaped '\''.
        case 4:
          if (escaped)
          {
            escaped = false;
            break;
          }

          if (c == '\'')
          {
            this.addToken(next - this.tokenStart, (byte) 3);
            token = 0;
            this.markStart = next;
            this.tokenStart = next;
          }

          break;

        // Any other incoming state is rejected.
        default:
          throw new InternalError("Invalid state: " + token);
      }
    }

    // The word running to the end of the line has no delimiter after it, so it is looked up here.
    if (token == 0)
      this.markKeyword(line, lineLength);

    switch (token)
    {
      // Quoted text cannot span lines: the open remainder is emitted with id 10, and the next line
      // starts in plain text.
      case 3:
      case 4:
        this.addToken(lineLength - this.tokenStart, (byte) 10);
        token = 0;
        break;
        
      case 7:
        this.addToken(lineLength - this.tokenStart, token);
        
        if (!escaped)
          token = 0;
        
      // Emits whatever remains after tokenStart, which may have length zero.
      default:
        this.addToken(lineLength - this.tokenStart, token);
    }

    return token;
  }


  /**
   * Looks up the text from markStart up to index, excluding index. On a hit, it emits the plain
   * text before the word with id 0 and the word with its own id; the delimiter at index is left
   * for the next token. In every case markStart moves past the delimiter.
   */
  private boolean markKeyword(Segment line, int index)
  {
    byte id;
    
    int length = index - this.markStart;

    // Example: for "int x", at the space (index 3) "int" is found with id 8, a 3-character token
    // is added and tokenStart becomes 3. Then "x" is looked up with length 1 at the end of the
    // line and not found.
    if ((id = this.keywords.lookup(line, this.markStart, length)) == 0)
    {
      // Words missing from the map: one longer than two characters ending in "_t", such as
      // "size_t", gets 8; one followed directly by '(', such as "foo(", gets 7.
      if (length > 2 && line.array[markStart + length - 2] == '_' && line.array[markStart + length - 1] == 't')
        id = 8;
      
      else if ((line.array.length > this.markStart + length) && (line.array[markStart + length] == '('))
        id = 7;
    }

    if (id != 0)
    {
      // Emits the plain text between the last token and the word, so the tokens stay contiguous.
      if (this.markStart != this.tokenStart)
        this.addToken(this.markStart - this.tokenStart, (byte) 0);

      this.addToken(length, id);
      this.tokenStart = index;
    }

    this.markStart = index + 1;

    return false;
  }
}

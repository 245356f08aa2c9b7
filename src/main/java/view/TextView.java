package view;

import common.ViewIterator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

//a view of text
public class TextView extends EntityView {
   private static final Font DEFAULT_FONT = new Font("Courier New", Font.BOLD, 20);
   private static final Color DEFAULT_COLOR = Color.WHITE;
   
   private Font   font = DEFAULT_FONT;
   private Color  color = DEFAULT_COLOR;
   
   /**
    * A null message in the constructor falls back to this single space.
    */
   private String   message = " "; // the current string being displayed
   
   private BufferedImage image;
   
   private float width, height;
   
   
   
   //main ctor
   public TextView(String message, Font font, Color color)  {
      
      // Null is only replaced here; modifyMessage stores whatever it is given.
      if (message!=null) this.message = message;      
      this.font = font;
         //create the image from the text
      image = createTextImage(this.message, font, color);
      
      width = image.getWidth();
      height = image.getHeight();
      
      this.color = color;
   }
   
   public TextView(String message, Color color) {
      this(message, DEFAULT_FONT, color);
   }
   
   public TextView(String message) {
      this(message, DEFAULT_FONT, DEFAULT_COLOR);
   }
   
   
      //returns the text font
   public Font getFont() { return font; }
   
   
      //gets color
   public Color getColor() {  return color; }
   
   
   //approximates the size of the box needed for this text
   public Dimension getBounds() {
      int size = font.getSize();
      // A rough estimate of one font size per character, e.g. "SCORE" at size 20 gives 100x20,
      // independent of the rendered image.
      return new Dimension(size * message.length(), size);
   }
   
      //creates an immutable image containing the 
      //message, given the text and font provided
   private BufferedImage createTextImage(String message, Font font, Color color) {
         //create image, measure text
      BufferedImage img = new BufferedImage(10,10,BufferedImage.TYPE_INT_ARGB);
      // Throwaway image, used only to get a Graphics2D for measuring the text.
      Graphics2D gc = img.createGraphics();
      FontMetrics fm = gc.getFontMetrics(font);
      Rectangle2D r = fm.getStringBounds(message, gc);
      // Text under 1 px wide, such as an empty string, gets an image 1 px wide, since
      // BufferedImage rejects width 0 with IllegalArgumentException.
      float width = Math.max(1, (float)r.getWidth());
      // The extra max descent leaves room below the baseline, which is placed at font.getSize()
      // rather than at the ascent.
      float height = fm.getHeight() + fm.getMaxDescent();
      gc.dispose();
         //reset the image
      img = new BufferedImage((int)width, (int)height, BufferedImage.TYPE_INT_ARGB);
         //draw the string     
      gc = img.createGraphics();    
      gc.setColor(color);
      gc.setFont(font);      
         //turn on anti-aliasing
      gc.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING,
                           RenderingHints.VALUE_TEXT_ANTIALIAS_GASP );
         //draw it
      gc.drawString(message, 0, font.getSize());
      gc.dispose();
         //done
      return img;
   }
   
   
   //replace message - will rebuild the string image
   public void modifyMessage(String message) {
      // The font and colour from construction are reused.
      this.message = message;      
         //create the image from the text
      image = createTextImage(this.message, font, color);      
      width = image.getWidth();
      height = image.getHeight();
   }
   
   
         //get the message out
   public ViewIterator iterator() {   
      // Returns the current image field, so existing iterators show text changed by modifyMessage;
      // setActive has no effect.
      ViewIterator iterator = new ViewIterator() {
         public BufferedImage next() { return image; }
         public void setActive(boolean active) {}
      };
      return iterator;
   }
   
   /**
    * Unscaled size of the rendered text image.
    */
   public float getWidth()  { return width;  }
   public float getHeight() { return height; }
   
   //graphics render method
   protected void draw(BufferedImage image, int topLeftX, int topLeftY, 
                       Graphics2D gc) {
      gc.drawImage(image, topLeftX, topLeftY, null);
   }
   
}

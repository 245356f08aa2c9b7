package view;

import common.Configuration;
import common.ViewIterator;

import event.GameException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

//a view of a bitmap that performs transformation at paint time
public class SpriteView extends EntityView implements Configuration {
   /**
    * Frames in playback order, each a separate ARGB image with its top-left at the origin, all the
    * same size.
    */
   private ArrayList<BufferedImage> sequence;
   private float theta = 0; //radians
   /**
    * Number of next() calls each frame stays on screen; 0 and 1 both advance every call, 3 holds
    * each frame for three calls.
    */
   private int persistence; //animation speed
   
   //cache of images
   private static final HashMap<String,ImageData> depot = new HashMap<String, ImageData>();
   
   private float width, height;
   private boolean viewTransformed = false;
   
   //constructor - simple circle
   public SpriteView(Color color) {
         //a default size circle
      this(color,1f);          
      persistence = 0;
   }
   
   //same, with scale factor
   public SpriteView(Color color, float scale) {

         //a default size circle
      BufferedImage offImage = new BufferedImage(10,10,BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = offImage.createGraphics();
      // Throws IllegalArgumentException for a zero, negative or NaN scale, and marks the view as
      // transformed even at scale 1.
      setScaleFactor(scale,scale);
         //draw
      g.setColor(color);
      g.fillOval(0,0,10,10);
      g.dispose();
         //process the bitmap
      loadSequence(offImage, 0);
      persistence = 0; 
      width = offImage.getWidth();
      height = offImage.getHeight(); 
   }
   
   //constructor using a sprite sheet - single row
   public SpriteView(String resource) {
      processSpriteSheet(resource);
   }
   
   
   //constructor using spritesheet with persistence
   public SpriteView(String resource, int persistence) {
         //need to process the sprite sheet
      processSpriteSheet(resource);
         //ensure persistence is never negative
      this.persistence = Math.max(0, persistence);
   }
   
   //constructor using spritesheet with persistence and scale
   public SpriteView(String resource, float scale, int persistence) {
      setScaleFactor(scale,scale);
         //need to process the sprite sheet
      processSpriteSheet(resource);
         //ensure persistence is never negative
      this.persistence = Math.max(0, persistence);      
   }
   
   
   
   
   //constructor using a sprite sheet - single row
   public SpriteView(BufferedImage source) {
      // Count 0 keeps the whole image as a single frame.
      loadSequence(source, 0);
   }  
  

   //constructor using sprite sheet - with persistence
   public SpriteView(BufferedImage source, float scale, int persistence) {
      setScaleFactor(scale,scale);
      loadSequence(source, 0);
         //ensure persistence is never negative
      this.persistence = Math.max(0, persistence);
   } 
    
    //class to represent a bitmap data in the depot
   private class ImageData {
      /**
       * The unsplit sheet is cached, so every cache hit splits it again and each view gets its own
       * frame images.
       */
      private final BufferedImage image;
      private final int count;
      
      public ImageData(BufferedImage image, int count) {
         this.image = image;
         this.count = count;
      }
      
      public BufferedImage getImage() { return image; }
      public int getCount() { return count; }
   }
   
   //checks that a requested sprite name is in the correct format (with number for multiviews)
   //file names should match the format: name-count.png (note, count is the number of images in the sheet, not the highest index)
   private void validateFileName(String file) throws GameException {
      // The base name is letters and digits only, so the first '-' is the separator; "ship-4.png"
      // gives 4 frames.
      if (!file.matches("^[a-zA-Z0-9]+-[0-9]+.png$")) {
         throw new GameException("Bad name \"" + file + "\"! Expected regex \"^[a-z0-9]+-[0-9]+.png$\"");
      }
   }
   
   
   
   
   private void processSpriteSheet(String resource) {
         //check if it's already been processed
      if (depot.containsKey(resource)) {
            //get the bitmap and process further
         ImageData d = depot.get(resource);
         loadSequence(d.getImage(), d.getCount() );
      } else {
      
            //load image using path, then process it
         BufferedImage source = null;
         int count = 0;
         try {
                // get count from filename, if naming convention followed
            validateFileName(resource);
            
                //count is after the -, up to the period ('.png')
            count = Integer.parseInt(resource.substring(1 + resource.indexOf('-'), resource.indexOf('.')));
           
            // A count of 1 is a single image; 0 would leave no frame width to divide by.
            if (count==0) throw new GameException("Sprite cannot have zero entires!");
           
            // Resolved from the classpath under res/drawable/, not from the file system.
            URL url = getClass().getClassLoader().getResource(DRAWABLE_DIR + resource);
            if (url==null) {
               // Every load failure ends the JVM, so nothing after a failed load runs.
               System.err.println("Can't find image resource file: \"" + resource + "\""); System.exit(0); 
            }
            source = ImageIO.read(url);
         } catch (IOException e) {
            System.err.println("Failed to load: \"" + resource + "\""); System.exit(0);
         } catch (GameException e) {
            System.err.println(e.getMessage()); System.exit(0);
         } 
            //process the sprite sheet, store it in the depot
         loadSequence(source, count);
         // Only cached after a successful load, keyed on the exact resource string.
         depot.put(resource, new ImageData(source,count) );
      }
   }
   
   
   
   
   
   //helper to load images into the collection
   private void loadSequence(BufferedImage image, int count) {
      // Replaces any previous frames; existing iterators read this field and see the new list.
      sequence = new ArrayList<BufferedImage>();
      int width = image.getWidth(), height = image.getHeight();
      
      if (count > 1) {
         // Integer division truncates; a 100 px sheet with count 3 gives 33 px frames and the last
         // column is never used.
         width = width / count;
      } else {
         // Any count of 1 or less takes the whole image as one frame.
         count = 1;
      }
      
      for (int i = 0; i < count; ++i) {
         BufferedImage croppedImage = getIndexedImage(image, width, height, count, i);
         sequence.add(croppedImage);
      }
      
      if (sequence.size() == 0) {
         System.err.println("Error processing sprite sheet - no images loaded!");
         System.exit(0);
      } 
      this.width = width; this.height = height;
   }
   
      //given sprite sheet, processes index
   private BufferedImage getIndexedImage(BufferedImage from, int width, int height, int count, int index) {
      // Frames run left to right along the top row; with 32 px frames, index 2 starts at x = 64.
      int sx = index*width;
         
         //crop
      BufferedImage croppedImage = from.getSubimage(sx, 0, width, height);
         //create normalized image, with upper left corner at the origin
      BufferedImage bimg = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
         //put it there
      Graphics2D gc = bimg.createGraphics();
      gc.drawImage(croppedImage,0,0, null);
      gc.dispose();      
         //done
      return bimg;
   }
   
   
   
   
   
   //get ViewIterator for this object
   public ViewIterator iterator() {
   
      // Each iterator keeps its own index and frame counter, so two iterators over one view
      // animate independently.
      ViewIterator iter = new ViewIterator() {
         private int index = 0;
         private int frameCount = 0;
         private boolean active = true;
         
            //this will change based on AffineTransforms
         private BufferedImage image;
         private boolean refresh = true;
         
         public BufferedImage next() {
            // The transform is only re-read on a refresh, so a new angle or scale shows up at the
            // next frame change.
            if (refresh) {
               image = sequence.get(index);
               if (viewTransformed) {
                  AffineTransformOp xformOperation = createTransformOp();
                  // A null destination makes filter allocate a new image on every refresh.
                  image = xformOperation.filter(image,null);
               }
               // While inactive the frame counter is frozen: if it stopped at 0, every call
               // re-reads the same frame with the current transform; otherwise the last image is
               // returned unchanged.
               if (active) {
                  index = (index+1) % sequence.size();
               }
               refresh = false;
            }
            
                //whether or not the image has to be changed is based on persistence
            if (active && persistence != 0) {
               // Skipped at 0 so the modulo never divides by zero.
               frameCount = (frameCount+1) % persistence;
            }
               //if frame count is 0, then an image refresh is needed
            refresh = frameCount==0;
            return image;
         }
         
         public void setActive(boolean active) {
            this.active = active;
         }
      };
   
      return iter;
   }
   
      //factory Affine creator
   private AffineTransformOp createTransformOp() {
      AffineTransform xformAffine = new AffineTransform();      
         //get scale
      xformAffine.scale(getScaleX(), getScaleY());      
         //get rotation
      if (theta != 0) xformAffine.rotate(theta, getWidth()/(2*getScaleX()), getHeight()/(2*getScaleY()));
      AffineTransformOp op = null;
      
      // Nearest neighbour keeps pure scaling pixel-sharp; bilinear smooths the edges of rotated
      // images.
      if (theta ==0) {
         op = new AffineTransformOp(xformAffine, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
      } else {
         op = new AffineTransformOp(xformAffine, AffineTransformOp.TYPE_BILINEAR);
      }
      
      return op;      
   }
   
   
   
   //░░░░░░░░░░░░░░░░░░░░░░░ transforms ░░░░░░░░░░░░░░░░░░░░░░░//
   public void setRotationAngle(float theta) {
      // Input is in degrees and stored in radians; once set, the transformed flag is never
      // cleared.
      viewTransformed = true;
      if (Math.toRadians(theta) == this.theta) return;
      this.theta = (float)Math.toRadians(theta);
   }
   
   public void setScaleFactor(float sx, float sy) {
      if (!(sx > 0 && sy > 0)) throw new IllegalArgumentException("Scale factor should be non-negative");
      super.setScaleFactor(sx, sy);
      viewTransformed = true;
   }

   //utils for parent's bounding methods
   public float getWidth()  { return getScaleX() * width; }
   public float getHeight() { return getScaleY() * height;  }
   
   //get rotation angle
   public float getRotation() { return (float)Math.toDegrees(theta); }

      //concatenate all affines relating to this object's rotating
   protected void concatenateRotatingAffine(AffineTransform affine) {
      if (theta != 0) {
         // The pivot works out to the unscaled frame centre, matching the one used in
         // createTransformOp.
         affine.rotate(theta, getWidth()/(2f*getScaleX()), getHeight()/(2f*getScaleY()));
      }
   }

      //graphics render method
   protected void draw(BufferedImage image, int topLeftX, int topLeftY, Graphics2D gc) {
      // The image already carries its scale and rotation from the iterator, so it is drawn without
      // a transform.
      gc.drawImage(image, topLeftX, topLeftY, null);
   }
   
   

}

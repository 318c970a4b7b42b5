/*
 * Loads images from classpath resources for the app's display, either plain or with a transparency
 * mask taken from the image data. The static methods reach the class loader through a single
 * instance that the static initializer creates.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

public class ImageResources {    
    
    private static final String resourceBasePath = "/com/ixtafen/flight4all/resources/";
    public static final String wizardImagePath = resourceBasePath + "wizard.jpg";
    public static final String iconImagePath = resourceBasePath + "icon.jpg";
    public static final String logoImagePath = resourceBasePath + "logo.jpg";
    private static ImageResources instance;
    
    static {
        // Ensures instance is set before any static loader uses it.
        new ImageResources();        
    }
    
    private ImageResources() {
        instance = this;
    }    
    
    public static Image loadMaskedImage(String path) throws Exception {
        
        Image image = null;
        InputStream stream = null;
        // Paths start with /, so they resolve from the classpath root.
        stream = instance.getClass().getResourceAsStream(path);
        ImageData imageData = null;
        imageData = new ImageData(stream);
        stream.close();
        ImageData transpData = imageData.getTransparencyMask();
        
        // create an Image with automatic transparency processing
        image = new Image(AppContext.display, imageData, transpData);
        return image;
    }  
    
    public static Image loadImage(String path) {
        
        Image image = null;
        InputStream stream = null;
        stream = instance.getClass().getResourceAsStream(path);
        
        try {
            image = new Image(AppContext.display, stream);
        } finally {
            // Closes the stream even if image creation fails; close errors are ignored.
            try { stream.close(); } catch (IOException e) {}
        }
        return image;
    }  
}

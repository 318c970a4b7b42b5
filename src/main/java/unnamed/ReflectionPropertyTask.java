/*
 * Ant task that sets a project property to the String returned by a no-argument method on a fresh
 * instance of a named class. It tries the getter form of methodName first, so version becomes
 * getVersion, and then the name as given. The class needs a public no-argument constructor.
 */
package unnamed;

import java.lang.reflect.Method;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class ReflectionPropertyTask extends Task {
    
    public String propertyName;
    public String className;
    public String methodName;

    /**
     * Ant calls these setters for the propertyName, className and methodName attributes.
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }
    
    public String getPropertyName() {
        return propertyName;
    }

    public void setClassName(String className) {
        this.className = className;
    }
    
    public String getClassName() {
        return className;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
    
    public String getMethodName() {
        return methodName;
    }
    
    public void execute() throws BuildException {
        
        try {
            Class clazz = Class.forName(className);
            Method method = null;
            
            //find method with "get" prefix            
            try {
                method = clazz.getMethod(getterName());
            }
            catch(NoSuchMethodException nse) {               
            }
            
            //find method without "get" prefix           
            if(method == null)
                method = clazz.getMethod(plainMethodName());
           
            String result = (String) method.invoke(clazz.newInstance());
            // setNewProperty leaves an already-defined property unchanged.
            getProject().setNewProperty(propertyName, result);            
        } 
        catch (Exception e) {
            // Failures are printed, not rethrown, so the build goes on with the property unset.
            e.printStackTrace();
        }
        
    }
    
    private String getterName() {        
        return "get" + methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
    }
    
    private String plainMethodName() {
        return methodName;
    }
}

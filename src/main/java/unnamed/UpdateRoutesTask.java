/*
 * Ant task that imports airports and routes through the shared lookup without regeneration, the
 * same call as the command-line -update with any value other than "true". Any failure becomes a
 * BuildException that carries only the message.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;


public class UpdateRoutesTask extends Task {

  private String label;

  public void execute() throws BuildException {
    System.out.println("Update Routes Online...");
    try {
      Flight4All.lookup.importFromConnectors(false,true);
    } catch (Exception ex) {
      throw new BuildException(ex.getMessage());
    }
  }

}

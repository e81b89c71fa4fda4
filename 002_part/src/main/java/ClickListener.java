import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickListener extends MouseAdapter
{
    ClickListener(Canvas view) { this.owner = view; }

    //forward clicks to the owning canvas
    @Override
    public void mouseClicked(MouseEvent e)
    {
        Canvas.handleMouseClick(owner, e);
    }

    private final Canvas owner; //outer class
}

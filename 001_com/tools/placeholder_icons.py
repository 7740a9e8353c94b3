#!/usr/bin/env python3
"""Writes the placeholder drawables: one 48x48 PNG per drawable the accessors name, a solid rounded
square in a colour of its own with a short word for the icon's name cut out of it. The code tints
most icons with one colour; the tint fills the shape and the word stays see-through, so it reads in
the light and the dark theme. The files sit under drawable-xhdpi/ (two pixels a dp: 24 dp, the size
the vectors had).

Run from the repository root (needs Pillow, e.g. apt-get install python3-pil, and DejaVu fonts):
    python3 001_com/tools/placeholder_icons.py
"""
import colorsys, glob, os, re, zlib
from PIL import Image, ImageDraw, ImageFont

RES = "001_com/src/main/resources/composeResources/fendato.shared.generated.resources/"
ACCESSORS = "001_com/src/main/java/fendato/shared/generated/resources/Drawable*_commonMain.kt"
FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSansCondensed-Bold.ttf"
SIZE, MARGIN, RADIUS = 48, 1, 7

# Parts of a name that say nothing about what the icon is for.
FILLER = {"ic", "logo", "circle", "square", "outline", "corner", "h", "arrow", "chevron"}
# Parts drawn as one sign.
SIGNS = {"plus": "+", "add": "+", "minus": "−", "x": "×", "close": "×",
         "up": "↑", "down": "↓", "left": "←", "right": "→", "check": "✓"}
# Part abbreviations where the first four letters read badly.
PARTS = {"calendar": "cal", "document": "doc", "documents": "docs", "delete": "del", "eraser": "erase",
         "microphone": "mic", "keyboard": "keys", "settings": "set", "password": "pass", "question": "?",
         "lightning": "", "folder": "dir", "horizontal": "", "badge": "", "texture": "tex",
         "strength": "str", "italic": "ital", "underline": "und", "strikethrough": "strk",
         "descending": "desc", "message": "msg", "image": "img", "images": "imgs", "people": "ppl",
         "dashboard": "dash", "floppy": "save", "search": "find", "building": "org", "camera": "cam",
         "palette": "color", "kanban": "board", "funnel": "filt", "template": "tmpl", "widget": "grid",
         "shapes": "shape", "pencil": "edit", "address": "addr", "tablet": "tab"}
# Whole names whose automatic word is unclear; a space breaks the line.
WORDS = {"abstract": "abst", "astroid": "star", "at": "@", "badge_question_mark": "?", "bold": "B",
         "format_bold": "B", "italic": "I", "format_italic": "I", "underline": "U",
         "format_underline": "U", "format_strikethrough": "S", "text_x": "clear", "bell_off2": "mute",
         "check_read": "read", "check_square": "todo", "square_check": "todo", "clipboard_text3": "clip",
         "clock_circle": "time", "code": "</>", "cog": "set", "danger2": "!", "triangle_alert": "!",
         "shield_alert": "!", "ellipsis": "…", "eye_closed": "hide", "eye_open": "show",
         "ic_eye_off": "hide", "ic_eye": "show", "fendato_ghost": "app", "ghost_smile": "icon",
         "ic_smile": "emoji", "hash": "#", "ic_hash": "#", "info": "i", "history2": "hist",
         "history3": "hist", "indent_decrease": "out", "indent_increase": "in", "indent_left": "out",
         "indent_right": "in", "line_tool": "line", "list_sort_descending": "sort", "lock_keyhole2": "lock",
         "lock_password": "pass", "maximize_2": "max", "minimize_2": "min", "mouse_circle3": "click",
         "mouse_square2": "click", "moon_cloud": "dark", "ordered_list": "1.", "unordered_list": "•list",
         "paper_texture": "paper", "pin_tack": "pin", "thumbtack": "pin", "qr_code": "qr",
         "quote_down2": "“", "refresh_cw": "↻", "scan_line": "scan", "scissor2": "cut", "select_all": "all",
         "show_on": "show", "sliders_horizontal": "adj", "square_arrow_out_up_right": "open",
         "square_arrows_right": "pick", "square_top_down": "move", "star_outline": "☆", "star": "★",
         "tag_user2": "role", "text_highlight": "mark", "text_input_focus": "field", "text_tool_2": "text",
         "text_type": "Aa", "textalign_center2": "mid", "textalign_justifycenter2": "just",
         "textalign_left2": "left", "textalign_right2": "right", "texture_strength": "grain",
         "theme_strength": "tint", "timer_reset": "reset", "transfer_h": "swap", "upload2": "up",
         "ic_wrap_text": "wrap", "ic_add_view": "view+", "address_card": "addr", "card_edit2": "edit",
         "carousel_h": "slide", "category2": "cat", "heading_1": "H1", "heading_2": "H2", "doc_text": "doc",
         "doc_text_plus": "text+", "file_pdf": "pdf", "file_text": "txt", "square": "stop",
         "dot_grid": "grid", "dot_grid_off": "grid off", "document_text_12": "doc",
         "documents_stack": "docs", "file_code_corner": "code", "folder_input": "into",
         "folder_sync": "sync", "move_left": "back", "move_right": "fwd", "logo_x": "X",
         "logo_x_outline": "X", "logo_github_outline": "gh", "logo_google_play": "play",
         "logo_youtube": "yt", "logo_instagram": "ig", "logo_facebook": "fb", "logo_chatgpt": "gpt"}


def word(name):
    """The word for a drawable as its lines: from WORDS, else the name's parts without digits and
    filler, each a sign, an abbreviation or at most five letters (else four), on one line if that
    holds five characters, else the first two parts on two lines."""
    if name in WORDS:
        return WORDS[name].split()
    parts = [p.rstrip("0123456789") for p in name.split("_")]
    kept = [p for p in parts if p and p not in FILLER] or [p for p in parts if p]
    words = [SIGNS.get(p) or PARTS.get(p, p if len(p) <= 5 else p[:4]) for p in kept]
    words = [w for w in words if w]
    one = "".join(words)
    return [one] if len(one) <= 5 else words[:2]


def colour(name):
    """A hue of the drawable's own, from its name."""
    r, g, b = colorsys.hsv_to_rgb(zlib.crc32(name.encode()) % 360 / 360, 0.7, 0.8)
    return round(r * 255), round(g * 255), round(b * 255)


def draw(lines, rgb):
    """The shape with the lines cut out: each line as wide as fits, and up to twice as tall,
    which keeps small letters open at 16 dp."""
    room, gap = SIZE - 2 * MARGIN - 6, 2
    font = ImageFont.truetype(FONT, 64)
    glyphs = []
    for line in lines:
        glyph = Image.new("L", (64 * len(line) + 64, 128), 0)
        ImageDraw.Draw(glyph).text((32, 16), line, font=font, fill=255)
        glyphs.append(glyph.crop(glyph.getbbox()))
    tall = (room - gap * (len(lines) - 1)) / len(lines)
    scale = min(min(room / g.width, tall / g.height) for g in glyphs)
    cut = Image.new("L", (SIZE, SIZE), 0)
    sizes = [(round(g.width * scale), round(min(tall, g.height * scale * 2))) for g in glyphs]
    y = (SIZE - sum(h for _, h in sizes) - gap * (len(lines) - 1)) // 2
    for glyph, (w, h) in zip(glyphs, sizes):
        cut.paste(glyph.resize((w, h), Image.LANCZOS), ((SIZE - w) // 2, y))
        y += h + gap
    shape = Image.new("L", (SIZE, SIZE), 0)
    edge = SIZE - 1 - MARGIN
    ImageDraw.Draw(shape).rounded_rectangle((MARGIN, MARGIN, edge, edge), RADIUS, fill=255)
    alpha = Image.composite(Image.new("L", (SIZE, SIZE), 0), shape, cut)
    image = Image.new("RGBA", (SIZE, SIZE), rgb + (0,))
    image.putalpha(alpha)
    return image


def main():
    paths = set()
    for accessor in glob.glob(ACCESSORS):
        text = open(accessor, encoding="utf-8").read()
        paths |= set(re.findall(r'"\$\{MD\}(drawable[^/"]*/\w+\.png)"', text))
    for path in sorted(paths):
        name = os.path.basename(path)[:-4]
        os.makedirs(os.path.dirname(RES + path), exist_ok=True)
        draw(word(name), colour(name)).save(RES + path, optimize=True)
    print(len(paths), "placeholders written")


if __name__ == "__main__":
    main()

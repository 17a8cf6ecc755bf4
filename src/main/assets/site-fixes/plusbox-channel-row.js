// Makes the channel entries reachable with the D-pad: each gets focusable, and Enter clicks it.
(function () {
  document.querySelectorAll('[class*="channel"] a, [class*="channel-row"] [class*="item"]').forEach(function (entry) {
    if (entry.__spnetFocusable) return;
    entry.__spnetFocusable = true;
    if (!entry.hasAttribute('tabindex')) entry.setAttribute('tabindex', '0');
    entry.addEventListener('keydown', function (event) {
      if (event.key === 'Enter') { event.preventDefault(); entry.click(); }
    });
  });
})();

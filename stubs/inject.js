document.documentElement.setAttribute("data-app", "ke");
